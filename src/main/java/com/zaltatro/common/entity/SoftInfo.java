package com.zaltatro.common.entity;

/**
 * The app and the device as requests describe them: the app's version, platform and API
 * version, the device's id, model, Android version, screen size and network type.
 */
public class SoftInfo {

    private String version;
    private int versionCode;
    private String platId;
    private int apiVersion;
    private String deviceId;
    private String imei;
    private String model;
    private int sdkVersion;
    private int[] screenSize;
    private String netType;

    public SoftInfo(String version, int versionCode, String platId, int apiVersion, String deviceId,
            String imei, String model, int sdkVersion, int[] screenSize, String netType) {
        this.version = version;
        this.versionCode = versionCode;
        this.platId = platId;
        this.apiVersion = apiVersion;
        this.deviceId = deviceId;
        this.imei = imei;
        this.model = model;
        this.sdkVersion = sdkVersion;
        this.screenSize = screenSize;
        this.netType = netType;
    }

    /** The app's version name. */
    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPlatId() {
        return platId;
    }

    /** The version of the server interface the app speaks: its version code. */
    public int getApiVersion() {
        return apiVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImei() {
        return imei;
    }

    public String getModel() {
        return model;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    /** Width and height in pixels. */
    public int[] getScreenSize() {
        return screenSize;
    }

    /** "wifi", "2G", "3G", "4G" or "nonet". */
    public String getNetType() {
        return netType;
    }
}
