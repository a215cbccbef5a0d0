/*
 * Classifies the current connection as "unknown", "wifi", "2G" or "3G" from ConnectivityManager
 * and TelephonyManager, and the two boolean checks compare that label.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络检测
 */
public class NetworkUtil {

    /**
     * 判断网络是否存在
     */
    public static boolean isNetworkAvailable(Context context) {
        // endsWith on the literal acts as equality here, since none of "wifi", "2G" or "3G" is a
        // suffix of "unknown".
        return !"unknown".endsWith(getNetworkType(context));
    }

    public static String getNetworkType(Context context) {
        //get the status of the network
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //get connection info
        NetworkInfo netInfo = null;
        try {
            // A failure here, including a null ConnectivityManager, is swallowed and treated like
            // having no active network.
            netInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        String netWorkType;
        if (null == netInfo) {
            netWorkType = "unknown";
        } else {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "wifi";
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = tm.getNetworkType();
                // Any non-Wi-Fi network is classed by the telephony network type, so the five
                // older radio types give "2G" and everything else, including LTE or an unknown
                // type, gives "3G".
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netWorkType = "2G";
                        break;
                    default:
                        netWorkType = "3G";
                }
            }
        }
        return netWorkType;
    }

    public static boolean isWifi(Context context) {
        return "wifi".endsWith(getNetworkType(context));
    }
}
