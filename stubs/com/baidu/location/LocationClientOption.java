// Stand-in for the Baidu location SDK (not served by any registry): request options of a LocationClient.
// The stand-in honours the address, GPS and POI-list switches; it always gives one fix per start(),
// in the coordinates Android reports, so the other options have no effect.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;
    boolean openGps;
    boolean isNeedPoiList;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int span) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setIsNeedLocationDescribe(boolean isNeed) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedPoiList) {
        this.isNeedPoiList = isNeedPoiList;
    }
}
