package com.zaltatro.common.useraccount.utils;

import android.text.TextUtils;

/**
 * A Weibo access token as the authorisation answers it: the token and how many seconds it
 * stays valid. The expiry is fixed when the token is made.
 */
public class SinaAccessToken {

    private final String token;
    private final String expiresIn;
    private final long expiresTime;

    public SinaAccessToken(String token, String expiresIn) {
        this(token, expiresIn, expiryOf(expiresIn));
    }

    /** A token read back from storage, with the expiry it was stored with. */
    public SinaAccessToken(String token, String expiresIn, long expiresTime) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.expiresTime = expiresTime;
    }

    private static long expiryOf(String expiresIn) {
        if (TextUtils.isEmpty(expiresIn)) {
            return 0;
        }
        try {
            long seconds = Long.parseLong(expiresIn.trim());
            return seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getToken() {
        return token;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    /** When the token runs out, in milliseconds since 1970; 0 when unknown. */
    public long getExpiresTime() {
        return expiresTime;
    }

    /** True when there is a token and it has not run out. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }
}
