package com.zaltatro.fanxing.mobilelive.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局设置对象
 */
public class ConfigPrefs {


    /**
     * Null until init runs; every getter and setter throws if it is called before init.
     */
    private static SharedPreferences prefs = null;

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        // Only the first context passed in is used; later calls do nothing.
        if (prefs == null) {
            prefs = context.getSharedPreferences("fx_app_config", Context.MODE_PRIVATE);
        }
    }



    /**
     * Gets the boolean value.
     *
     * @param key
     * @param defValue
     * @return boolean
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Puts the boolean value.
     *
     * @param key
     * @param value
     */
    public static void putBoolean2(String key, boolean value) {
        // apply writes asynchronously; the new value can be read back at once, but it may not be
        // on disk yet.
        prefs.edit().putBoolean(key, value).apply();
    }


    /**
     * Gets the int value.
     *
     * @param key
     * @param defValue
     * @return int
     */
    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Puts the int value.
     *
     * @param key
     * @param value
     */
    public static void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Gets the string value.
     *
     * @param key
     * @param defValue
     * @return String
     */
    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Puts the string value.
     *
     * @param key
     * @param value
     */
    public static void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

}
