/*
 * Classifies the active connection as "wifi", "2G", "3G" or "unknown", and derives the connected
 * and Wi-Fi checks from that string.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {


    public static boolean isNetworkConnected(Context context) {
        // "unknown" ends with none of the other three results, so this is false only when no
        // active network was found.
        return !"unknown".endsWith(getNetworkType(context));
    }

    /**
     * 获取网络状态
     */
    public static String getNetworkType(Context context) {
        String netWorkType = "unknown";
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // A failure here is swallowed and treated like having no active network.
        try {
            networkInfo = connManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        if (networkInfo == null) {
            netWorkType = "unknown";

        } else {

            // 判断是否是wifi网络
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "wifi";

            } else {
                // 使用TelephonyManager
                TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any active network that is not Wi-Fi, not only a cellular one, is classed by the
                // telephony radio type.
                int nt = telephonyMgr.getNetworkType();

                switch (nt) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    netWorkType = "2G";
                    break;

                // Every radio type outside the five listed above, including newer or unknown ones,
                // is reported as "3G".
                default:
                    netWorkType = "3G";
                    break;
                }
            }
        }

        return netWorkType;
    }
    
    public static boolean isWifi(Context context) {
        return "wifi".endsWith(getNetworkType(context));
    }

}
