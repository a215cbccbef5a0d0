package com.zaltatro.common.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.File;
import java.util.UUID;

/**
 * The signed-in user of the host app. The user's fields (id, account name, nickname, token,
 * avatar, VIP type) are kept in SharedPreferences. The app starts signed out; it is signed in
 * only through {@link #signIn}, which the host's sign-in service would call (this build's
 * sign-in screen does not). VIP flags answer not
 * paid: nothing in this build grants a VIP type.
 */
public class AccountManager {

    /** Sent when the user has signed out. */
    public static final String ACTION_LOGOUT = "com.zaltatro.android.user_logout";

    /** Sent when a user has signed in. */
    public static final String ACTION_LOGIN_SUCCESS = "com.zaltatro.android.user_login_success";

    /** VIP type while nobody is signed in. */
    public static final int VIP_TYPE_GUEST = 65530;
    /** VIP type of a signed-in user without VIP. */
    public static final int VIP_TYPE_NONE = 0;
    /** VIP type of a user whose VIP has run out. */
    public static final int VIP_TYPE_EXPIRED = 5;

    private static final String PREFS = "user_account";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AVATAR_URL = "avatar_url";
    private static final String KEY_VIP_TYPE = "vip_type";
    private static final String KEY_VIP_EXPIRE_TIME = "vip_expire_time";
    private static final String KEY_FANXING_ID = "fanxing_id";
    private static final String KEY_FLOW_TIPS = "flow_tips_enabled";
    private static final String KEY_UUID = "uuid";

    private static AccountManager instance;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return KGCommonApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- sign in and out ----

    /** Stores the signed-in user and tells the app about it. */
    public static void signIn(int userId, String userName, String nickname, String token, String avatarUrl) {
        prefs().edit()
                .putInt(KEY_USER_ID, userId)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_NICKNAME, nickname)
                .putString(KEY_TOKEN, token)
                .putString(KEY_AVATAR_URL, avatarUrl)
                .putInt(KEY_VIP_TYPE, VIP_TYPE_NONE)
                .remove(KEY_VIP_EXPIRE_TIME)
                .commit();
        KGCommonApplication.getContext().sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
    }

    /** Forgets the signed-in user and tells the app about it. */
    public static void signOut() {
        prefs().edit().remove(KEY_USER_ID).remove(KEY_USER_NAME).remove(KEY_NICKNAME).remove(KEY_TOKEN)
                .remove(KEY_AVATAR_URL).remove(KEY_VIP_TYPE).remove(KEY_VIP_EXPIRE_TIME)
                .remove(KEY_FANXING_ID).commit();
        KGCommonApplication.getContext().sendBroadcast(new Intent(ACTION_LOGOUT));
    }

    // ---- the user ----

    /** The signed-in user's id, 0 while signed out. */
    public static int getUserId() {
        return prefs().getInt(KEY_USER_ID, 0);
    }

    public static int getKugouId() {
        return getUserId();
    }

    public static boolean isLoggedIn() {
        return getUserId() > 0;
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /** Opens the sign-in screen for a job of page {@code source} that needs a signed-in user. */
    public static void showLogin(int source) {
        LogUtil.d("AccountManager", "sign-in asked by source " + source);
        NetworkUtils.startLoginActivity(KGCommonApplication.getContext());
    }

    /** The account name the user signs in with, "" while signed out. */
    public static String getUserName() {
        return prefs().getString(KEY_USER_NAME, "");
    }

    public static String getNickname() {
        return prefs().getString(KEY_NICKNAME, "");
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public static String getUserImageUrl() {
        return prefs().getString(KEY_AVATAR_URL, "");
    }

    public static String getAvatarUrl() {
        return getUserImageUrl();
    }

    /** Changes the signed-in user's nickname (after the user edited it). */
    public static void setNickname(String nickname) {
        if (isLoggedIn()) {
            prefs().edit().putString(KEY_NICKNAME, nickname).commit();
        }
    }

    /**
     * Where the signed-in user's avatar picture is kept on this device, "" while signed out.
     */
    public static String getLocalAvatarPath() {
        int userId = getUserId();
        if (userId <= 0) {
            return "";
        }
        File dir = new File(KGCommonApplication.getContext().getFilesDir(), "avatar");
        return new File(dir, userId + ".jpg").getPath();
    }

    public static String getAvatarPath() {
        return getLocalAvatarPath();
    }

    /** The VIP type: {@link #VIP_TYPE_GUEST} while signed out, else the stored type. */
    public static int getVipType() {
        if (!isLoggedIn()) {
            return VIP_TYPE_GUEST;
        }
        return prefs().getInt(KEY_VIP_TYPE, VIP_TYPE_NONE);
    }

    /** The VIP's expiry in milliseconds, as text; "0" when none is known (my playlists parse it as a number). */
    public static String getVipExpireTime() {
        return prefs().getString(KEY_VIP_EXPIRE_TIME, "0");
    }

    /** True for a signed-in user whose VIP type is a paid one. */
    public static boolean isVip() {
        int type = getVipType();
        return type != VIP_TYPE_GUEST && type != VIP_TYPE_NONE && type != VIP_TYPE_EXPIRED;
    }

    // ---- the live-show account of the same user ----

    /** The user's id on the live-show side, 0 until that side has signed the user in. */
    public static int getFanxingId() {
        return prefs().getInt(KEY_FANXING_ID, 0);
    }

    public static void setFanxingId(int fanxingId) {
        prefs().edit().putInt(KEY_FANXING_ID, fanxingId).commit();
    }

    /**
     * Stores the user id that the live-show login answered (0 after a failed login); the
     * live-show code reads it back with {@link #getFanxingId()}.
     */
    public static void setUserId(int fanxingUserId) {
        setFanxingId(fanxingUserId);
    }

    /**
     * The partner (sign-in channel) of the account that the live-show login names: 0, the app's
     * own accounts (the sign-in here signs in no partner accounts).
     */
    public static int getPartnerId() {
        return 0;
    }

    // ---- network, settings and device ----

    public static boolean isOnline() {
        return UserEnvironment.isOnline();
    }

    public static boolean isOnlineMode() {
        return UserEnvironment.isOnlineMode();
    }

    public static boolean isNetworkAllowed() {
        return UserEnvironment.isNetworkAllowed();
    }

    /** Whether reports may go to the statistics servers: when the user lets the app use the network. */
    public static boolean isStatisticsEnabled() {
        return isNetworkAllowed();
    }

    /** Whether to warn before using mobile data; the user turns it off in the warning. */
    public void setFlowTipsEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_FLOW_TIPS, enabled).commit();
    }

    public void setShowFlowTips(boolean show) {
        setFlowTipsEnabled(show);
    }

    /** An id of this installation, made once and kept. */
    public synchronized String getUuid() {
        SharedPreferences prefs = prefs();
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * Whether the account asks for the network check before a song plays online. No account
     * service sets it here, so the check runs only for the caller's own reasons.
     */
    public boolean isNetCheckEnabled() {
        return false;
    }
}
