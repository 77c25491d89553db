/*
 * Single access point for the three map managers. Each getter returns that manager's lazily
 * created singleton. DMLocationManager.init should run first, because that constructor reads the
 * stored Context.
 */
package com.evlalor.framework.map;

import com.evlalor.framework.map.manager.DMGeoManager;
import com.evlalor.framework.map.manager.DMLocationManager;
import com.evlalor.framework.map.manager.DMPoiManager;

public class DMManagerFactory {
    public static DMGeoManager getDMGeoManager() {
        return DMGeoManager.getInstance();
    }

    public static DMPoiManager getDMPoiManager() {
        return DMPoiManager.getInstance();
    }

    public static DMLocationManager getDMLocationManager() {
        return DMLocationManager.getInstance();
    }
}
