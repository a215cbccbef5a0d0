package com.zaltatro.common.useraccount;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.useraccount.utils.SinaAccessToken;

/**
 * Keeps the Weibo access token (and the Weibo user id it belongs to) in SharedPreferences, so a
 * share after the first one needs no new authorisation while the token is valid.
 */
public class AccessTokenKeeper {

    private static final String PREFS = "weibo_access_token";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_EXPIRES_TIME = "expires_time";
    private static final String KEY_UID = "uid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, SinaAccessToken token, String uid) {
        if (token == null) {
            return;
        }
        prefs(context).edit()
                .putString(KEY_TOKEN, token.getToken())
                .putString(KEY_EXPIRES_IN, token.getExpiresIn())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .putString(KEY_UID, uid)
                .commit();
    }

    /** The stored token; one with no token (not valid) when none is stored. */
    public static SinaAccessToken readAccessToken(Context context) {
        SharedPreferences prefs = prefs(context);
        return new SinaAccessToken(prefs.getString(KEY_TOKEN, ""), prefs.getString(KEY_EXPIRES_IN, ""),
                prefs.getLong(KEY_EXPIRES_TIME, 0));
    }
}
