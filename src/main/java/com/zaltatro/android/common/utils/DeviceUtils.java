package com.zaltatro.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The device's storage as the music core sees it: the volumes a scan may walk, and the scan's
 * folder settings (folders filtered out of every scan, folders left unselected after a scan),
 * kept in the app's preferences.
 */
public class DeviceUtils {

    private static final String PREFS = "scan_settings";
    private static final String FILTER_PATHS = "filter_paths";
    private static final String UNSELECTED_FOLDERS = "unselected_scan_folders";
    private static final String SEPARATOR = "\n";

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : KGCommonApplication.getContext();
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static ArrayList<String> read(Context context, String key) {
        String value = prefs(context).getString(key, "");
        ArrayList<String> paths = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            paths.addAll(Arrays.asList(value.split(SEPARATOR)));
        }
        return paths;
    }

    private static void write(String key, List<String> paths) {
        prefs(null).edit().putString(key, paths == null ? "" : TextUtils.join(SEPARATOR, paths)).apply();
    }

    /**
     * The roots of the mounted storage volumes (the shared external storage); with
     * includeUnmounted, also a volume that is not mounted.
     */
    public static ArrayList<String> getAllVolumePaths(boolean includeUnmounted) {
        ArrayList<String> paths = new ArrayList<String>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null && (includeUnmounted
                || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || root.isDirectory())) {
            paths.add(root.getAbsolutePath());
        }
        return paths;
    }

    public static HashSet<String> getFilterPaths(Context context) {
        return new HashSet<String>(read(context, FILTER_PATHS));
    }

    public static void saveFilterPaths(List<String> paths) {
        write(FILTER_PATHS, paths);
    }

    public static ArrayList<String> getUnselectedScanFolders(Context context) {
        return read(context, UNSELECTED_FOLDERS);
    }

    public static void saveUnselectedScanFolders(List<String> folders) {
        write(UNSELECTED_FOLDERS, folders);
    }

    /** Whether the app leaves out its game suggestions: the setting listen.music.hide.games. */
    public static boolean shouldHideGames(Context context) {
        return com.zaltatro.common.config.ConfigManager.getInstance()
                .getBoolean(com.zaltatro.android.app.config.AppConfigKeys.HIDE_GAMES);
    }
}
