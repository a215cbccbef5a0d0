// Stand-in for the 360 security app's partner SDK (com.qihoo360.mobilesafe.sdk), outside code that no
// registry serves. The partner's server that describes the installer is not rebuilt: no description
// comes back, and the app shows its own "could not get it" message.
package com.qihoo360.mobilesafe.sdk.apk;

import android.content.Context;

public class MobileSafeApkManager {
    private static MobileSafeApkManager instance;

    private MobileSafeApkManager() {
    }

    public static synchronized MobileSafeApkManager getInstance(Context context) {
        if (instance == null) {
            instance = new MobileSafeApkManager();
        }
        return instance;
    }

    /** The installer's description for the partner key; null, as the partner's server can't be had. */
    public MobileSafeApk getMobileSafeApk(String appKey) {
        return null;
    }
}
