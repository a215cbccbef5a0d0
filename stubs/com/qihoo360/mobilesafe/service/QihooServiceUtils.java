// Stand-in for the 360 security app's partner SDK helpers (com.qihoo360.mobilesafe.service), outside
// code that no registry serves. Written from what the app calls: it asks the package manager whether
// the security app is there; no installed version offers the cooperation service here.
package com.qihoo360.mobilesafe.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class QihooServiceUtils {
    /** The security app's package name on the device. */
    static final String MOBILESAFE_PACKAGE = "com.qihoo360.mobilesafe";

    public enum QihooServiceStatus {
        /** The security app is installed and offers the cooperation service. */
        SUPPORT,
        /** The security app is installed but too old for the service. */
        UNSUPPORT,
        /** The security app is not installed. */
        UNINSTALLED
    }

    public static QihooServiceStatus getQihooServiceStatus(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MOBILESAFE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return QihooServiceStatus.UNINSTALLED;
        }
        return QihooServiceStatus.UNSUPPORT;
    }

    /** The MD5 of this app's first signing certificate, in hex; "" when it can't be read. */
    public static String getSignatureMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
