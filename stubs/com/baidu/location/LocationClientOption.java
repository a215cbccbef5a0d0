package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options (the SDK is not served here): it keeps
 * what it is given.
 */
public class LocationClientOption {

    public static final int GpsFirst = 1;

    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;
    int timeOut;
    boolean cacheDisabled;
    int priority;
    boolean locationNotify;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void disableCache(boolean disabled) {
        this.cacheDisabled = disabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLocationNotify(boolean notify) {
        this.locationNotify = notify;
    }
}
