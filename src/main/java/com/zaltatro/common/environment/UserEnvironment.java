package com.zaltatro.common.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.entity.UnicomServerStatus;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The environment the app runs in: who is signed in (read from {@link AccountManager}), the
 * user's network settings (offline mode, Wi-Fi only) and the app-wide values that the modules
 * keep under numeric keys. The other environment class names of the first commit stand for
 * this class (see the sweep map of the env part).
 *
 * <p>Network settings: in offline mode the app uses no network at all; with "Wi-Fi only" it
 * uses the network only over Wi-Fi. Both are off until the user turns them on.
 */
public class UserEnvironment {

    private static final String PREFS = "environment";
    private static final String KEY_OFFLINE_MODE = "offline_mode";
    private static final String KEY_WIFI_ONLY = "wifi_only";
    private static final String KEY_VALUE_PREFIX = "value_";

    private static UserEnvironment instance;

    /** How the carrier package server answered the last status query. */
    private static volatile UnicomServerStatus unicomServerStatus;

    /** Whether the carrier package prompt is showing (0 when not). */
    private static volatile int unicomPromptState;

    /** Values kept for the running app only (objects handed from one module to another). */
    private final Map<Integer, Object> values = new HashMap<Integer, Object>();

    public static synchronized UserEnvironment getInstance() {
        if (instance == null) {
            instance = new UserEnvironment();
        }
        return instance;
    }

    private static Context context() {
        return KGCommonApplication.getContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- the signed-in user ----

    /** The signed-in user's id, 0 while signed out. */
    public static void setUnicomServerStatus(UnicomServerStatus status) {
        unicomServerStatus = status;
    }

    public static void setUnicomPromptState(int state) {
        unicomPromptState = state;
    }

    public static int getUserId() {
        return AccountManager.getUserId();
    }

    /** The signed-in user's live-show data (an empty one while signed out). */
    public static FxUserInfoEntity getCurrentUser() {
        return com.zaltatro.fanxing.base.global.GlobalUser.getUserInfo();
    }

    public static FxUserInfoEntity getUserInfo() {
        return getCurrentUser();
    }

    public static int getKugouId() {
        return getUserId();
    }

    public static boolean isLogin() {
        return AccountManager.isLoggedIn();
    }

    public static boolean isLoggedIn() {
        return AccountManager.isLoggedIn();
    }

    public static String getToken() {
        return AccountManager.getToken();
    }

    public static String getKgToken() {
        return getToken();
    }

    public static String getUserName() {
        return AccountManager.getUserName();
    }

    public static String getAccountName() {
        return getUserName();
    }

    public static String getNickname() {
        return AccountManager.getNickname();
    }

    public static String getHeadUrl() {
        return AccountManager.getUserImageUrl();
    }

    /** The app's mode: 0 the music player as it is (this build has no other edition). */
    public static int getAppMode() {
        return 0;
    }

    public static int getVipType() {
        return AccountManager.getVipType();
    }

    public static int getUserVt() {
        return getVipType();
    }

    public static int getUserVipType() {
        return getVipType();
    }

    public static String getVipExpireTime() {
        return AccountManager.getVipExpireTime();
    }

    /** The setting that marks a partner (CP) package, which opens no VIP purchase page. */
    private static final com.zaltatro.common.config.ConfigKey CP_SHOW = new com.zaltatro.common.config.ConfigKey("listen.user.cp.show");

    /** Whether this is a partner (CP) package (setting {@code listen.user.cp.show}, off unless set). */
    public static boolean isCPShow() {
        return com.zaltatro.common.config.ConfigManager.getInstance().getBoolean(CP_SHOW);
    }

    public static boolean isVip() {
        return AccountManager.isVip();
    }

    public static boolean isVipUser() {
        return isVip();
    }

    // ---- network settings ----

    /** False when the user has put the app in offline mode. */
    public static boolean isOnlineMode() {
        return !prefs().getBoolean(KEY_OFFLINE_MODE, false);
    }

    public static boolean isOnline() {
        return isOnlineMode();
    }

    public static boolean isOnlineEnabled() {
        return isOnlineMode();
    }

    /** True once the user's offline setting lets the app go online. */
    public static boolean hasOfflineSetting() {
        return isOnlineMode();
    }

    /**
     * Whether a request may start from the main thread: the main-thread callers ask this before
     * a request and tell the user to leave offline mode when it answers false.
     */
    public static boolean allowMainThreadRequest() {
        return isOnlineMode();
    }

    /** Turns offline mode off (true) or on (false); the offline setting dialog calls it. */
    public static void setOnlineMode(boolean online) {
        prefs().edit().putBoolean(KEY_OFFLINE_MODE, !online).apply();
    }

    /** Turns "Wi-Fi only" on or off. */
    public static void setWifiOnly(boolean wifiOnly) {
        prefs().edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).apply();
    }

    /** True when the user lets the app use the network over Wi-Fi only. */
    public static boolean isWifiOnly() {
        return prefs().getBoolean(KEY_WIFI_ONLY, false);
    }

    /** Whether the settings let the app use mobile data. */
    public static boolean isMobileNetworkAllowed() {
        return isOnlineMode() && !isWifiOnly();
    }

    public static boolean isMobileNetworkEnabled() {
        return isMobileNetworkAllowed();
    }

    public static boolean isMobileDataAllowed() {
        return isMobileNetworkAllowed();
    }

    /** Whether the settings let the app use the network it is connected to now. */
    public static boolean isNetworkAllowed() {
        return isOnlineMode() && (!isWifiOnly() || isWifiConnected());
    }

    public static boolean canUseNetwork() {
        return isNetworkAllowed();
    }

    public static boolean isNetworkEnabled() {
        return isNetworkAllowed();
    }

    /** Whether the device has a network connection. */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context());
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    private static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---- values under numeric keys ----

    public int getInt(int key, int defaultValue) {
        return prefs().getInt(KEY_VALUE_PREFIX + key, defaultValue);
    }

    public void putInt(int key, int value) {
        prefs().edit().putInt(KEY_VALUE_PREFIX + key, value).commit();
    }

    public void setInt(int key, int value) {
        putInt(key, value);
    }

    public long getLong(int key, long defaultValue) {
        return prefs().getLong(KEY_VALUE_PREFIX + key, defaultValue);
    }

    public void putLong(int key, long value) {
        prefs().edit().putLong(KEY_VALUE_PREFIX + key, value).commit();
    }

    public boolean getBoolean(int key, boolean defaultValue) {
        return prefs().getBoolean(KEY_VALUE_PREFIX + key, defaultValue);
    }

    public void putBoolean(int key, boolean value) {
        prefs().edit().putBoolean(KEY_VALUE_PREFIX + key, value).commit();
    }

    /** Keeps a value for the running app. */
    public synchronized void putValue(int key, Object value) {
        values.put(key, value);
    }

    /** Whether a value is kept under the key. */
    public synchronized boolean containsKey(int key) {
        return values.containsKey(key);
    }

    /** A value kept with {@link #putValue}, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(int key) {
        return (T) values.get(key);
    }
}
