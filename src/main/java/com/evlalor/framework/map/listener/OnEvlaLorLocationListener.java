/*
 * Success-or-failure location callback, shaped like OnDMLocationListener.
 */
package com.evlalor.framework.map.listener;

import com.evlalor.framework.map.model.DMLocationInfo;

public interface OnEvlaLorLocationListener {

    void onSuccess(DMLocationInfo dmLocationInfo);

    void onFailed();
}
