/*
 * Callback that DMLocationManager invokes per received location, with either the data or a
 * failure.
 */
package com.evlalor.framework.map.listener;

import com.evlalor.framework.map.model.DMLocationInfo;

public interface OnDMLocationListener {

    void onSuccess(DMLocationInfo jzLocationInfo);

    void onFailed();
}
