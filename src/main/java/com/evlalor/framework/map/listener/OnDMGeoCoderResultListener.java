/*
 * Callback that DMGeoManager invokes with wrapped results of forward and reverse geocoding
 * requests.
 */
package com.evlalor.framework.map.listener;

import com.evlalor.framework.map.model.DMGeoCodeResult;
import com.evlalor.framework.map.model.DMReverseGeoCodeResult;

/**
 * 描述：地理编码监听
 *
 */
public interface OnDMGeoCoderResultListener {

    void onGetGeoCodeResult(DMGeoCodeResult dmGeoCodeResult);

    void onGetReverseGeoCodeResult(DMReverseGeoCodeResult dmReverseGeoCodeResult);
}
