package com.zaltatro.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.zaltatro.android.R;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.SoftInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Random;
import java.util.UUID;

/**
 * The host's network and device state, read from the Android services: whether and how the
 * device is connected (connectivity service), the user's network settings (offline mode, WiFi
 * only, the mobile-traffic prompt), the prompts shown when a job can't go online, and the device
 * and app facts that requests carry (ids, version, platform, channel, screen, status bar).
 * <p>
 * The code reaches these under many names; each group below lists them together.
 */
public class NetworkUtils {

    /** {@link #getNetworkTypeCode} values. */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_2G = 1;
    public static final int TYPE_WIFI = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;

    /** {@link #getNetworkType} values. */
    public static final String NAME_NONE = "nonet";
    public static final String NAME_WIFI = "wifi";
    public static final String NAME_2G = "2G";
    public static final String NAME_3G = "3G";
    public static final String NAME_4G = "4G";

    private static final String PREFS = "network_settings";
    private static final String KEY_TRAFFIC_TIPS = "traffic_tips";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final ConfigKey PLATFORM = new ConfigKey("app.platform");
    private static final ConfigKey CHANNEL = new ConfigKey("app.channel");

    private static final Random RANDOM = new Random();

    // ======================= connection state =======================

    /** An empty menu that a screen fills with its options and shows in its own window. */
    public static Menu getOptionsMenu(Context context) {
        return new android.widget.PopupMenu(context, new View(context)).getMenu();
    }

    /** The quick menu of a favourite song, by the ids that the favourites list switches on. */
    public static Menu createSongMenu(Context context) {
        Menu menu = getOptionsMenu(context);
        int[][] items = {{R.id.my_music_song_menu_play_next_m, R.string.menu_play_next},
                {R.id.my_music_song_menu_download, R.string.menu_download},
                {R.id.my_music_song_menu_share, R.string.menu_share},
                {R.id.my_music_song_menu_to_tone, R.string.menu_set_ringtone},
                {R.id.my_music_song_menu_lookmv, R.string.menu_mv},
                {R.id.my_music_song_menu_search_alum_st, R.string.mymusic_menu_album},
                {R.id.my_music_song_menu_locate, R.string.mymusic_menu_locate},
                {R.id.my_music_song_menu_detail, R.string.menu_info},
                {R.id.my_music_song_menu_transform, R.string.menu_undertake},
                {R.id.my_music_song_menu_delect, R.string.menu_delete}};
        for (int i = 0; i < items.length; i++) {
            menu.add(Menu.NONE, items[i][0], i + 1, items[i][1]);
        }
        return menu;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(KGCommonApplication.getContext());
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasAvailableNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean checkNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkUsable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNoNetwork(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isUsingMobileData(Context context) {
        return isMobileNetwork(context);
    }

    /** The connection as a code: {@link #TYPE_NONE}, {@link #TYPE_2G}, {@link #TYPE_WIFI}, {@link #TYPE_3G}, {@link #TYPE_4G}. */
    public static int getNetworkTypeCode(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_4G;
            default:
                return TYPE_3G;
        }
    }

    public static int getNetworkState(Context context) {
        return getNetworkTypeCode(context);
    }

    /** The connection as a name: "wifi", "2G", "3G", "4G", or "nonet" without a connection. */
    public static String getNetworkType(Context context) {
        switch (getNetworkTypeCode(context)) {
            case TYPE_WIFI:
                return NAME_WIFI;
            case TYPE_2G:
                return NAME_2G;
            case TYPE_3G:
                return NAME_3G;
            case TYPE_4G:
                return NAME_4G;
            default:
                return NAME_NONE;
        }
    }

    public static String getNetworkType() {
        return getNetworkType(KGCommonApplication.getContext());
    }

    public static String getNetworkTypeName(Context context) {
        return getNetworkType(context);
    }

    public static String getNetType(Context context) {
        return getNetworkType(context);
    }

    public static String getNetworkName(Context context) {
        return getNetworkType(context);
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    // ======================= the user's network settings =======================

    /** Offline mode: the user has told the app not to go online. */
    public static boolean isOfflineMode(Context context) {
        return !UserEnvironment.isOnlineMode();
    }

    public static void setOfflineMode(Context context, boolean offline) {
        UserEnvironment.setOnlineMode(!offline);
    }

    public static boolean isOffline(Context context) {
        return isOfflineMode(context);
    }

    public static boolean isOfflineModeEnabled(Context context) {
        return isOfflineMode(context);
    }

    public static boolean isOfflineModeOn(Context context) {
        return isOfflineMode(context);
    }

    /** The settings let the app go online (offline mode is off). */
    public static boolean isNetSettingAvailable(Context context) {
        return !isOfflineMode(context);
    }

    public static boolean isNetSettingValid(Context context) {
        return isNetSettingAvailable(context);
    }

    public static boolean isNetworkSettingAvailable(Context context) {
        return isNetSettingAvailable(context);
    }

    public static boolean isNetworkAllowed(Context context) {
        return isNetSettingAvailable(context);
    }

    public static boolean isNetworkValid(Context context) {
        return isNetSettingAvailable(context);
    }

    /** Online: connected, and offline mode is off. */
    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context) && !isOfflineMode(context);
    }

    /** WiFi only: the user allows no mobile data. */
    public static boolean isWifiOnly(Context context) {
        return UserEnvironment.isWifiOnly();
    }

    public static void setWifiOnly(Context context, boolean wifiOnly) {
        UserEnvironment.setWifiOnly(wifiOnly);
    }

    public static boolean isWifiOnlyMode(Context context) {
        return isWifiOnly(context);
    }

    public static boolean isTrafficSavingMode(Context context) {
        return isWifiOnly(context);
    }

    public static boolean isTrafficProtectionOn(Context context) {
        return isWifiOnly(context);
    }

    /** The settings block this connection: WiFi only is on and the device is on mobile data. */
    public static boolean isNetworkRestricted(Context context) {
        return isWifiOnly(context) && isMobileNetwork(context);
    }

    public static boolean isMobileNetworkBlocked(Context context) {
        return isNetworkRestricted(context);
    }

    public static boolean isMobileNetworkRestricted(Context context) {
        return isNetworkRestricted(context);
    }

    public static boolean isMobileTrafficBlocked(Context context) {
        return isNetworkRestricted(context);
    }

    public static boolean isWifiOnlyBlocked(Context context) {
        return isNetworkRestricted(context);
    }

    public static boolean isWifiOnlyRestricted(Context context) {
        return isNetworkRestricted(context);
    }

    public static boolean isTrafficRestricted(Context context) {
        return isNetworkRestricted(context);
    }

    public static boolean isPlaybackRestricted(Context context) {
        return isNetworkRestricted(context);
    }

    public static boolean isSearchBlocked(Context context) {
        return isNetworkRestricted(context);
    }

    public static boolean isLimited(Context context) {
        return isNetworkRestricted(context);
    }

    /**
     * The user should confirm before a job spends mobile data: the device is on mobile data and
     * the traffic prompt is on (it is until the user turns it off).
     */
    public static boolean shouldShowFlowTips(Context context) {
        return isMobileNetwork(context) && prefs(context).getBoolean(KEY_TRAFFIC_TIPS, true);
    }

    public static void setTrafficTips(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_TRAFFIC_TIPS, show).apply();
    }

    public static boolean needShowFlowTips(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean needFlowTips(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean needMobileDataConfirm(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean needMobileNetAlert(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean needMobileNetworkConfirm(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean needsMobileNetworkConfirm(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean needsNetworkConfirm(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean needsTrafficConfirm(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean needTrafficConfirm(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean shouldAskBeforePlay(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean shouldConfirmMobileData(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean shouldConfirmPlay(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean shouldShowNetworkTip(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean shouldShowTrafficTip(Context context) {
        return shouldShowFlowTips(context);
    }

    public static boolean shouldWarnMobileTraffic(Context context) {
        return shouldShowFlowTips(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ======================= prompts =======================

    /** Tells the host that a page's side menu opened: this host has no side menu to follow it, so nothing changes. */
    public static void notifyMenuOpened(Context context) {
    }

    /**
     * Tells the user why the job can't go online: offline mode, WiFi only on mobile data, or no
     * connection.
     */
    public static void showOfflineTip(Context context) {
        if (context == null) {
            return;
        }
        if (isOfflineMode(context)) {
            ToastUtils.show(context, R.string.net_offline_mode_tip);
        } else if (isNetworkRestricted(context)) {
            ToastUtils.show(context, R.string.net_not_allowed_tip);
        } else {
            ToastUtils.show(context, R.string.comm_no_network);
        }
    }

    /**
     * The job of page {@code source} found no usable network: tells the user why, as
     * {@link #showOfflineTip(Context)} does; the source is logged.
     */
    public static void handleUnavailable(int source) {
        LogUtil.d("NetworkUtils", "no network for source " + source);
        showOfflineTip(KGCommonApplication.getContext());
    }

    public static void showOfflineTips(Context context) {
        showOfflineTip(context);
    }

    public static void showOfflineHint(Context context) {
        showOfflineTip(context);
    }

    public static void showOfflineModeTip(Context context) {
        showOfflineTip(context);
    }

    public static void showOfflineModeHint(Context context) {
        showOfflineTip(context);
    }

    public static void showNetworkTip(Context context) {
        showOfflineTip(context);
    }

    public static void showNetworkPrompt(Context context) {
        showOfflineTip(context);
    }

    public static void showNetworkError(Context context) {
        showOfflineTip(context);
    }

    public static void notifyOffline(Context context) {
        showOfflineTip(context);
    }

    public static void showNoNetwork(Context context) {
        ToastUtils.show(context, R.string.comm_no_network);
    }

    public static void showNoNetworkTip(Context context) {
        showNoNetwork(context);
    }

    public static void showNoNetworkTips(Context context) {
        showNoNetwork(context);
    }

    public static void showNoNetworkToast(Context context) {
        showNoNetwork(context);
    }

    public static void showNetworkRestrictedTip(Context context) {
        ToastUtils.show(context, R.string.net_not_allowed_tip);
    }

    public static void showNetworkDisabledTip(Context context) {
        showNetworkRestrictedTip(context);
    }

    public static void showNetworkDisallowedTip(Context context) {
        showNetworkRestrictedTip(context);
    }

    public static void showNetworkNotAllowedTip(Context context) {
        showNetworkRestrictedTip(context);
    }

    public static void showConnectionNotAllowedTip(Context context) {
        showNetworkRestrictedTip(context);
    }

    public static void showServiceError(Context context) {
        ToastUtils.show(context, R.string.net_service_error);
    }

    public static void showServiceUnavailable(Context context) {
        showServiceError(context);
    }

    public static void showNoService(Context context) {
        showServiceError(context);
    }

    public static void showErrorTip(Context context) {
        showServiceError(context);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (duration == android.widget.Toast.LENGTH_LONG) {
            ToastUtils.showLong(context, text);
        } else {
            ToastUtils.show(context, text);
        }
    }

    /**
     * Offline mode is on: asks whether to go online; "online" turns offline mode off. Without an
     * activity to show the dialog in, the tip is shown instead.
     */
    public static void showOfflineDialog(final Context context) {
        if (!(context instanceof Activity)) {
            showOfflineTip(context);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.net_offline_mode_title)
                .setMessage(R.string.net_offline_mode_message)
                .setNegativeButton(R.string.net_cancel, null)
                .setPositiveButton(R.string.net_go_online, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setOfflineMode(context, false);
                    }
                })
                .show();
    }

    public static void showOfflineModeDialog(Context context) {
        showOfflineDialog(context);
    }

    public static void showOnlineModeDialog(Context context) {
        showOfflineDialog(context);
    }

    public static void showOnlineModePrompt(Context context) {
        showOfflineDialog(context);
    }

    public static void showGoOnlineDialog(Context context) {
        showOfflineDialog(context);
    }

    public static void promptGoOnline(Context context) {
        showOfflineDialog(context);
    }

    public static void promptOfflineMode(Context context) {
        showOfflineDialog(context);
    }

    public static void showNetworkModeDialog(Context context) {
        showOfflineDialog(context);
    }

    public static void showConnectionDialog(Context context) {
        showOfflineDialog(context);
    }

    public static void showNetworkDialog(Context context) {
        showOfflineDialog(context);
    }

    /** No connection: offers the system's network settings. */
    public static void showNoNetworkDialog(final Context context) {
        if (!(context instanceof Activity)) {
            showNoNetwork(context);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.comm_no_network)
                .setNegativeButton(R.string.net_cancel, null)
                .setPositiveButton(R.string.net_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openNetworkSettings(context);
                    }
                })
                .show();
    }

    public static void promptEnableNetwork(Context context) {
        showNoNetworkDialog(context);
    }

    /**
     * WiFi only is on and the device is on mobile data: explains it; {@code continueText} (e.g.
     * "continue playing") turns WiFi only off so the job may go on.
     */
    public static void showWifiOnlyDialog(Context context, CharSequence continueText) {
        showMobileNetworkConfirm(context, continueText, null);
    }

    public static void showWifiOnlyDialog(Context context) {
        showWifiOnlyDialog(context, context == null ? null : context.getText(R.string.net_go_online));
    }

    public static void showNetworkRestrictedDialog(Context context) {
        showWifiOnlyDialog(context);
    }

    public static void showNetworkNotAllowedDialog(Context context) {
        showWifiOnlyDialog(context);
    }

    public static void showNetworkDisabledDialog(Context context) {
        showWifiOnlyDialog(context);
    }

    public static void showMobileNetworkDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showMobileDataDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showMobileNetDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showMobileTrafficDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showNetworkConfirmDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showTrafficDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showTrafficConfirmDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showTrafficSavingDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showTrafficTipDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showPlaybackRestrictedDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showContinueDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showPlayConfirm(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showPlayConfirmDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    public static void showBlockedDialog(Context context, CharSequence continueText) {
        showWifiOnlyDialog(context, continueText);
    }

    /**
     * Asks before a job spends mobile data; {@code continueText} lets it go on (and turns WiFi only
     * off, and the prompt with it), then {@code onContinue} runs.
     */
    public static void showMobileNetworkConfirm(final Context context, CharSequence continueText,
                                                final View.OnClickListener onContinue) {
        if (!(context instanceof Activity)) {
            showNetworkRestrictedTip(context);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.net_wifi_only_title)
                .setMessage(isWifiOnly(context) ? R.string.net_wifi_only_message : R.string.net_mobile_network_message)
                .setNegativeButton(R.string.net_cancel, null)
                .setPositiveButton(continueText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setWifiOnly(context, false);
                        setTrafficTips(context, false);
                        if (onContinue != null) {
                            onContinue.onClick(null);
                        }
                    }
                })
                .show();
    }

    public static void openNetworkSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showNetworkSettings(Context context) {
        openNetworkSettings(context);
    }

    public static void showNetworkPrefs(Context context) {
        openNetworkSettings(context);
    }

    // ======================= app identity =======================

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getVersion(Context context) {
        return getVersionCode(context);
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static int getAppVersion(Context context) {
        return getVersionCode(context);
    }

    public static int getClientVersion(Context context) {
        return getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether statistics are sent whatever their conditions (setting {@code statistics.force_send}). */
    public static boolean isForceSend() {
        return ConfigManager.getInstance().getBoolean(new ConfigKey("statistics.force_send"));
    }

    /** The app and the device as requests describe them. */
    public static SoftInfo getSoftInfo(Context context) {
        return new SoftInfo(getVersionName(context), getVersionCode(context), getPlatform(context),
                getVersionCode(context), getDeviceId(context), getImei(context), getPhoneModel(),
                getSdkVersion(), getScreenSize(context), getNetworkType(context));
    }

    /** The platform id that requests carry (setting {@code app.platform}). */
    public static String getPlatform(Context context) {
        return ConfigManager.getInstance().getString(PLATFORM);
    }

    public static String getPlatformId(Context context) {
        return getPlatform(context);
    }

    public static String getPlatformCode(Context context) {
        return getPlatform(context);
    }

    /** The distribution channel that requests carry (setting {@code app.channel}). */
    public static String getChannel(Context context) {
        return ConfigManager.getInstance().getString(CHANNEL);
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    public static boolean isAppInstalled(String packageName) {
        return isPackageInstalled(packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return isAppInstalled(KGCommonApplication.getContext(), packageName);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The sign-in screen of the host. */
    private static final String LOGIN_ACTIVITY = "com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity";

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        startLoginActivity(context);
    }

    public static void openLoginPage(Context context) {
        startLoginActivity(context);
    }

    public static void promptLogin(Context context) {
        startLoginActivity(context);
    }

    public static void showLoginDialog(Context context) {
        startLoginActivity(context);
    }

    public static void showLoginPrompt(Context context) {
        startLoginActivity(context);
    }

    public static void handleNotLogin(Context context) {
        startLoginActivity(context);
    }

    // ======================= device identity =======================

    /**
     * The device's id: the system's ANDROID_ID, else an id made once and kept in the settings.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            LogUtil.logException(e);
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = prefs(context);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceId() {
        return getDeviceId(KGCommonApplication.getContext());
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceKey(Context context) {
        return getDeviceId(context);
    }

    public static String getIdentifier(Context context) {
        return getDeviceId(context);
    }

    public static String getClientTag(Context context) {
        return getDeviceId(context);
    }

    public static String getKeySuffix(Context context) {
        return getDeviceId(context);
    }

    public static String getCid(Context context) {
        return getDeviceId(context);
    }

    /** The machine id that requests carry: the MD5 of the device id, in hex. */
    public static String getMid(Context context) {
        return md5(getDeviceId(context));
    }

    public static String getMachineId(Context context) {
        return getMid(context);
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** The device's own IPv4 address on the WiFi network ("" when not on WiFi). */
    public static String getLocalAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return "";
        }
        int ip = info.getIpAddress();
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /** The first IPv4 address of the device that is not a loopback address ("" when none). */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return "";
    }

    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's operator: 1 China Mobile, 2 China Telecom, 3 China Unicom, 0 other or none. */
    public static int getSimOperator() {
        String code = getOperatorCode(KGCommonApplication.getContext());
        if (code.equals("46000") || code.equals("46002") || code.equals("46004") || code.equals("46007")
                || code.equals("46008")) {
            return 1;
        }
        if (code.equals("46003") || code.equals("46005") || code.equals("46011")) {
            return 2;
        }
        if (code.equals("46001") || code.equals("46006") || code.equals("46009")) {
            return 3;
        }
        return 0;
    }

    /** The SIM operator's MCC+MNC ("" without a SIM). */
    public static String getOperatorCode(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        return code == null ? "" : code;
    }

    public static String getOperator(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    public static String getOperator() {
        return getOperator(KGCommonApplication.getContext());
    }

    public static String getOperatorName(Context context) {
        return getOperator(context);
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceDescription(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean hasHardwareAcceleration() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** A request is being sent from the main thread: written as a warning with where it came from. */
    public static void warnMainThreadRequest(Context context) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            LogUtil.warn("NetworkUtils", new Throwable("network request on the main thread"));
        }
    }

    /** True for about {@code percent} per cent of the calls. */
    public static boolean isSampled(float percent) {
        return RANDOM.nextFloat() * 100f < percent;
    }

    // ======================= sound =======================

    public static int getMaxVolume(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? 0 : audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMusicVolume(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static boolean isHeadsetOn(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.isWiredHeadsetOn();
    }

    // ======================= storage =======================

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardMounted() {
        return hasSdCard();
    }

    public static boolean isSDCardMounted() {
        return hasSdCard();
    }

    public static boolean isSdcardMounted() {
        return hasSdCard();
    }

    public static boolean isSdCardAvailable() {
        return hasSdCard();
    }

    public static boolean isSDCardAvailable() {
        return hasSdCard();
    }

    public static boolean isSdcardAvailable() {
        return hasSdCard();
    }

    public static boolean isSdcardExist() {
        return hasSdCard();
    }

    public static boolean isStorageAvailable() {
        return hasSdCard();
    }

    public static boolean isStorageUnavailable(Context context) {
        return !hasSdCard();
    }

    public static String getStorageRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSaveDirectory() {
        return getStorageRootPath();
    }

    /** The external storage has at least {@code megabytes} MB free. */
    public static boolean hasEnoughSpace(int megabytes) {
        if (!hasSdCard()) {
            return false;
        }
        StatFs stat = new StatFs(getStorageRootPath());
        return stat.getAvailableBytes() >= megabytes * 1024L * 1024L;
    }

    public static boolean hasFreeSpace() {
        return hasEnoughSpace(1);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name without its extension. */
    public static String getSongNameFromPath(String path) {
        String name = getFileNameFromPath(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String readRawText(Context context, int rawResId, String charset) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawResId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String readRawResource(Context context, int rawResId, String charset) {
        return readRawText(context, rawResId, charset);
    }

    // ======================= screen =======================

    /** The soft keyboard's height in dp that an input panel takes before it has measured one. */
    public static float getKeyboardHeight(Context context) {
        return 240f;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics(context)) + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return dip2px(context, dip);
    }

    public static int dp2px(Context context, float dip) {
        return dip2px(context, dip);
    }

    public static int dpToPx(Context context, float dip) {
        return dip2px(context, dip);
    }

    public static int dipToPixel(Context context, float dip) {
        return dip2px(context, dip);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    /** The screen's diagonal in inches. */
    public static double getScreenInches(Context context) {
        DisplayMetrics dm = metrics(context);
        int[] size = getScreenSize(context);
        return Math.sqrt(Math.pow(size[0] / dm.xdpi, 2) + Math.pow(size[1] / dm.ydpi, 2));
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm = metrics(context);
        }
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    /** A screen size as requests carry it: "width*height" ("" for none). */
    public static String formatResolution(int[] size) {
        if (size == null || size.length < 2) {
            return "";
        }
        return size[0] + "*" + size[1];
    }

    public static int getScreenWidth() {
        return getScreenSize(KGCommonApplication.getContext())[0];
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    /** The network the device is on: 0 none, 1 Wi-Fi, 2 a mobile network. */
    public static int getEnvironmentType(Context context) {
        if (!isNetworkAvailable(context)) {
            return 0;
        }
        return "wifi".equals(getNetworkType(context)) ? 1 : 2;
    }

    /** Height of the system status bar in pixels. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 25);
    }

    /** The room a translucent status bar takes from the top of the window: its height from Android 4.4 on. */
    public static int getTitleBarHeight(Context context) {
        return translucentStatusBar() ? getStatusBarHeight(context) : 0;
    }

    /** Height of the sliding header of the list screens: a third of the screen width. */
    public static int getSlideHeaderHeight() {
        return getScreenWidth() / 3;
    }

    public static int getSlideHeight() {
        return getSlideHeaderHeight();
    }

    /** Room kept below the content for the bottom play bar: 50dp. */
    public static int getBottomPadding() {
        return dip2px(KGCommonApplication.getContext(), 50);
    }

    public static int getBottomBarHeight(Context context) {
        return dip2px(context, 50);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    // ======================= status bar and title bar =======================

    private static boolean translucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The view that stands under a translucent status bar: as tall as the status bar when
     * {@code show} and the system draws the window under the status bar, else gone.
     */
    public static void setupStatusBar(View statusBarView, Context context, boolean show) {
        if (statusBarView == null) {
            return;
        }
        if (show && translucentStatusBar()) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            if (lp != null) {
                lp.height = getStatusBarHeight(context);
                statusBarView.setLayoutParams(lp);
            }
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
    }

    public static void adjustStatusBarView(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void adjustStatusBar(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void applyStatusBar(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void applyStatusBarPadding(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void applyStatusBarTint(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void fillStatusBar(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void fitStatusBar(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void fitStatusBarView(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void fixStatusBar(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void initStatusBar(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void setStatusBar(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void setStatusBarPadding(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void setStatusBarTint(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void setStatusBarView(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    public static void setupStatusBarView(View view, Context context, boolean show) {
        setupStatusBar(view, context, show);
    }

    /** Lets an activity's window reach under the status bar (Android 4.4 on). */
    public static void initStatusBar(Activity activity) {
        if (activity != null && translucentStatusBar()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * A bar at the top of a window that reaches under a translucent status bar: its padding is
     * ({@code left}, {@code top} + the status bar, {@code right}, {@code bottom}), and when
     * {@code height} is above 0 it is {@code height} + the status bar tall.
     */
    public static void fitTitleBar(View bar, Context context, int height, int left, int top, int right, int bottom) {
        if (bar == null) {
            return;
        }
        int extra = getTitleBarHeight(context);
        bar.setPadding(left, top + extra, right, bottom);
        if (height > 0) {
            ViewGroup.LayoutParams lp = bar.getLayoutParams();
            if (lp != null) {
                lp.height = height + extra;
                bar.setLayoutParams(lp);
            }
        }
    }

    /** As {@link #fitTitleBar(View, Context, int, int, int, int, int)}, keeping the bar's padding and its height. */
    public static void fitTitleBar(View bar, Context context) {
        if (bar == null) {
            return;
        }
        ViewGroup.LayoutParams lp = bar.getLayoutParams();
        int height = lp != null && lp.height > 0 ? lp.height : 0;
        fitTitleBar(bar, context, height, bar.getPaddingLeft(), bar.getPaddingTop(), bar.getPaddingRight(),
                bar.getPaddingBottom());
    }

    /** The bar's parent is passed by the callers; the bar itself is fitted. */
    public static void fitTitleBar(View bar, Context context, Object parent) {
        fitTitleBar(bar, context);
    }

    public static void adjustTitleBar(View bar, Context context, Object parent) {
        fitTitleBar(bar, context);
    }

    public static void adjustTitleBarParent(View bar, Context context, Object parent) {
        fitTitleBar(bar, context);
    }

    public static void setupTitleBar(View bar, Context context, Object parent) {
        fitTitleBar(bar, context);
    }

    public static void adaptTitleBar(View bar, Context context) {
        fitTitleBar(bar, context);
    }

    public static void adjustTitleBarHeight(View bar, Context context, int height, int left, int top, int right,
                                            int bottom) {
        fitTitleBar(bar, context, height, left, top, right, bottom);
    }

    public static void adjustStatusBar(View bar, Context context, int height, int left, int top, int right,
                                       int bottom) {
        fitTitleBar(bar, context, height, left, top, right, bottom);
    }

    public static void fitStatusBar(View bar, Context context, int height, int left, int top, int right,
                                    int bottom) {
        fitTitleBar(bar, context, height, left, top, right, bottom);
    }

    /** Fits the bar under the status bar when the screen draws behind it (immersive), else leaves it. */
    public static void adjustLayoutStyle(View bar, Context context, boolean immersive) {
        if (immersive) {
            fitTitleBar(bar, context);
        }
    }

    public static void adjustLayout(View bar, Context context, int height, int left, int top, int right, int bottom) {
        fitTitleBar(bar, context, height, left, top, right, bottom);
    }

    public static void applyTopPadding(View bar, Context context, int height, int left, int top, int right,
                                       int bottom) {
        fitTitleBar(bar, context, height, left, top, right, bottom);
    }

    // ======================= soft keyboard =======================

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, focus);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideSoftInput((Activity) context);
        }
    }

    public static void hideKeyboardFor(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context) {
        hideKeyboard(context);
    }

    public static void hideWindowSoftInput(Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            hideSoftInput(activity);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void hideSoftInput(Context context) {
        hideKeyboard(context);
    }

    public static void hideSoftInputFrom(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftInputForActivity(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideActivityKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    // ======================= image addresses =======================

    /** Pixel sizes of the image addresses' "{size}" for size types 1, 2 and 3. */
    private static final int[] IMAGE_SIZES = {150, 240, 480};

    /**
     * An image address with its "{size}" filled in: the size of {@code sizeType} (1 small, 2
     * medium, 3 large), doubled on a large screen when {@code fitScreen}.
     */
    public static String getSizedImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        if (url == null) {
            return null;
        }
        return url.replace("{size}", String.valueOf(getSizedImageWidth(context, sizeType, fitScreen)));
    }

    public static int getSizedImageWidth(Context context, int sizeType, boolean fitScreen) {
        int index = Math.max(1, Math.min(sizeType, IMAGE_SIZES.length)) - 1;
        int size = IMAGE_SIZES[index];
        if (fitScreen && context != null && getScreenSize(context)[0] >= 1080 && index + 1 < IMAGE_SIZES.length) {
            size = IMAGE_SIZES[index + 1];
        }
        return size;
    }

    /** An image address with its "{size}" filled in for the screen: medium, large from 720 pixels wide. */
    public static String getImageUrl(Context context, String url) {
        if (url == null) {
            return null;
        }
        int type = context != null && getScreenSize(context)[0] >= 720 ? 3 : 2;
        return getSizedImageUrl(context, url, type, false);
    }

    public static String getImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String getImageUrlBySize(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String buildImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String formatImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String resolveImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String resizeImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String getResizedImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String getStyledImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String getMvImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String getMvListImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String adjustImageUrl(Context context, String url, int sizeType, boolean fitScreen) {
        return getSizedImageUrl(context, url, sizeType, fitScreen);
    }

    public static String adjustImageUrl(Context context, String url) {
        return getImageUrl(context, url);
    }

    public static String adjustBannerUrl(Context context, String url) {
        return getImageUrl(context, url);
    }

    public static String buildBannerUrl(Context context, String url) {
        return getImageUrl(context, url);
    }

    public static String getAdaptedImageUrl(Context context, String url) {
        return getImageUrl(context, url);
    }

    // ----

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.logException(e);
            return text;
        }
    }


    // ======================= small helpers of the screens =======================

    public static int dp2px(float dip) {
        return dip2px(KGCommonApplication.getContext(), dip);
    }

    /** A phone ringtone or song in the media store, by its row id. */
    public static Uri getRingtoneUri(Context context, int id) {
        return android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** True while the activity is gone or going: no fragment or dialog should be shown on it. */
    public static boolean isActivityFinishing(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /** Keeps the view from taking another click for the time, so that a double tap starts one job. */
    public static void disableClickFor(final View view, long millis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

    public static void preventRepeatClick(View view, long millis) {
        disableClickFor(view, millis);
    }

    /**
     * A progress bar's drawable: a rounded background in the given colour under the skin's
     * primary colour, clipped from the left by the bar's level.
     */
    public static Drawable createProgressDrawable(int backgroundColor) {
        ClipDrawable progress = new ClipDrawable(new ColorDrawable(SkinManager.getInstance().getColor(SkinColor.PRIMARY)),
                android.view.Gravity.LEFT, ClipDrawable.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4);
        background.setColor(backgroundColor);
        LayerDrawable layers = new LayerDrawable(new Drawable[] {background, progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    // Karaoke: the requests of a screen that closes

    private static final java.util.Set<Object> CANCELLED_REQUEST_TAGS =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<Object, Boolean>());

    /** The answers of the requests made for this tag (a screen, as their context) are dropped from now on. */
    public static void cancelRequests(Object tag) {
        synchronized (CANCELLED_REQUEST_TAGS) {
            CANCELLED_REQUEST_TAGS.add(tag);
        }
    }

    public static boolean isRequestCancelled(Object tag) {
        synchronized (CANCELLED_REQUEST_TAGS) {
            return tag != null && CANCELLED_REQUEST_TAGS.contains(tag);
        }
    }
}
