package com.zaltatro.common.module.fm;

import android.content.Context;
import android.os.Build;

import com.zaltatro.common.utils.NetworkUtils;

/**
 * What the host tells the FM module about the device and the app for its statistics: device id,
 * channel, model, screen, Android and app version, and the network type.
 */
public class FmEnvironment {

    public static String getImei(Context context) {
        return NetworkUtils.getImei(context);
    }

    public static String getChannelId(Context context) {
        return NetworkUtils.getChannelId(context);
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    /** "width*height" in pixels. */
    public static String getScreenSize(Context context) {
        int[] size = NetworkUtils.getScreenSize(context);
        return size[0] + "*" + size[1];
    }

    public static String getApiVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getVersion(Context context) {
        return String.valueOf(NetworkUtils.getVersionCode(context));
    }

    /** The network type code ({@link NetworkUtils#getNetworkTypeCode}). */
    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkTypeCode(context);
    }
}
