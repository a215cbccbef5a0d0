package com.zaltatro.common.module.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The modules' key-value settings, in one shared preferences file. Lists and sets are kept as a
 * JSON array in a string; a key that holds a single plain string reads as a one-entry list.
 */
public class PreferenceUtils {

    private static final String FILE = "module_preferences";

    private static SharedPreferences prefs;

    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = KGCommonApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** The list kept under the key, newest first; empty when there is none. */
    public static List<String> getStringList(String key) {
        List<String> list = new ArrayList<String>();
        Map<String, ?> all = prefs().getAll();
        Object stored = all.get(key);
        if (!(stored instanceof String)) {
            return list;
        }
        String text = (String) stored;
        if (!text.startsWith("[")) {
            list.add(text);
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            list.add(text);
        }
        return list;
    }

    /**
     * Puts the value at the head of the key's list (taking it out of where it stood before), keeps
     * at most max entries, and returns the list.
     */
    public static List<String> addToStringList(String key, String value, int max) {
        List<String> list = getStringList(key);
        list.remove(value);
        list.add(0, value);
        while (list.size() > max) {
            list.remove(list.size() - 1);
        }
        putList(key, list);
        return list;
    }

    /** The set kept under the key; empty when there is none. */
    public static Set<String> getStringSet(String key) {
        return new LinkedHashSet<String>(getStringList(key));
    }

    public static void addToStringSet(String key, String value) {
        Set<String> set = getStringSet(key);
        if (set.add(value)) {
            putList(key, new ArrayList<String>(set));
        }
    }

    private static void putList(String key, List<String> list) {
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s);
        }
        putString(key, array.toString());
    }


    // The same store, for callers that hand in a context (the store always uses the application's).

    public static int getInt(Context context, String key, int defValue) {
        return getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(key, defValue);
    }

    /** The string under the key; "" when there is none. */
    public static String getString(Context context, String key) {
        return getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        putString(key, value);
    }
}
