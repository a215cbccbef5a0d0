// Stand-in for the 360 security app's partner SDK (com.qihoo360.mobilesafe.sdk), outside code that no
// registry serves: the description of the security app's installer that the partner's server gives.
// Only the members the app calls.
package com.qihoo360.mobilesafe.sdk.apk;

public class MobileSafeApk {
    private final String md5;
    private final long size;
    private final String pkgName;
    private final String softName;
    private final String versionName;
    private final int versionCode;
    private final String downloadUrl;

    public MobileSafeApk(String md5, long size, String pkgName, String softName, String versionName,
            int versionCode, String downloadUrl) {
        this.md5 = md5;
        this.size = size;
        this.pkgName = pkgName;
        this.softName = softName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSoftName() {
        return softName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
