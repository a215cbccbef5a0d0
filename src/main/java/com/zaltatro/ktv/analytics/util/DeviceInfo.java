package com.zaltatro.ktv.analytics.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.analytics.model.CellInfo;

/**
 * What the karaoke statistics reports say of the phone and the app: the device and SIM ids,
 * versions, network, and the statistics product (its id, key and event name come from the
 * settings, ktv.analytics.*).
 */
public class DeviceInfo {
    private static final ConfigKey PRODUCT_ID = new ConfigKey("ktv.analytics.productid");
    private static final ConfigKey PRODUCT_KEY = new ConfigKey("ktv.analytics.productkey");
    private static final ConfigKey EVENT_NAME = new ConfigKey("ktv.analytics.eventname");

    public static String getDeviceId(Context context) {
        return NetworkUtils.getDeviceId(context);
    }

    /** The SIM's subscriber id; "" without a SIM or without the permission to read it. */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The SIM operator's cell data (MCC+MNC); null when there is no SIM operator. */
    public static CellInfo getCellInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(operator) || !TextUtils.isDigitsOnly(operator)) {
            return null;
        }
        CellInfo cell = new CellInfo();
        cell.mccmnc = Integer.parseInt(operator);
        return cell;
    }

    public static int getProductId(Context context) {
        return ConfigManager.getInstance().getInt(PRODUCT_ID);
    }

    public static String getProductKey(Context context) {
        String key = ConfigManager.getInstance().getString(PRODUCT_KEY);
        return key == null ? "" : key;
    }

    public static String getEventName(Context context) {
        String name = ConfigManager.getInstance().getString(EVENT_NAME);
        return name == null ? "" : name;
    }

    public static String getChannelId(Context context) {
        return NetworkUtils.getChannelId(context);
    }

    public static String getVersionName(Context context) {
        return NetworkUtils.getVersionName(context);
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static String getClientIp(Context context) {
        return NetworkUtils.getLocalIpAddress();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** Seconds since 1970, as the reports send it. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
