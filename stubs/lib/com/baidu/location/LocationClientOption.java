// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options
// the app sets before starting a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode;
    String addrType;
    boolean openGps;
    boolean autoNotify;
    boolean needAddress;
    boolean needDeviceDirect;
    String coorType;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /** "all" asks for the address with each fix. */
    public void setAddrType(String type) {
        addrType = type;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setOpenAutoNotifyMode() {
        autoNotify = true;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    boolean wantsAddress() {
        return needAddress || "all".equals(addrType);
    }
}
