package com.zaltatro.common.business.unicom;

import com.zaltatro.common.preferences.BasePreferences;

/**
 * The carrier free-data package's saved state: the phone number and account token, the package
 * status that the carrier server last answered with its times, and the SIM it was answered for.
 * Callers also keep their own flags here ({@link #getBoolean}/{@link #putBoolean}).
 */
public class UnicomPrefs extends BasePreferences {

    private static final String PHONE = "phone";
    private static final String TOKEN = "token";
    private static final String STATUS = "status";
    private static final String SUBSCRIBE_TIME = "subscribe_time";
    private static final String UNSUBSCRIBE_TIME = "unsubscribe_time";
    private static final String TRY_END_TIME = "try_end_time";
    private static final String SIM_ID = "sim_id";

    private static UnicomPrefs instance;

    public static synchronized UnicomPrefs getInstance() {
        if (instance == null) {
            instance = new UnicomPrefs();
        }
        return instance;
    }

    private UnicomPrefs() {
        super("unicom");
    }

    public String getPhone() {
        return getString(PHONE, "");
    }

    public String getPhoneNumber() {
        return getPhone();
    }

    public void setPhone(String phone) {
        putString(PHONE, phone);
    }

    /** The carrier account's token; empty before the phone is verified. */
    public String getToken() {
        return getString(TOKEN, "");
    }

    public String getAccessToken() {
        return getToken();
    }

    public void setToken(String token) {
        putString(TOKEN, token);
    }

    /** The package status (see {@link UnicomManager}'s STATUS_ values). */
    public int getStatus() {
        return getInt(STATUS, UnicomManager.STATUS_NONE);
    }

    public long getSubscribeTime() {
        return getLong(SUBSCRIBE_TIME, -1);
    }

    public long getUnsubscribeTime() {
        return getLong(UNSUBSCRIBE_TIME, -1);
    }

    /** When the free trial ends (ms since the epoch), -1 without a trial. */
    public long getTryEndTime() {
        return getLong(TRY_END_TIME, -1);
    }

    /** The SIM the status was answered for. */
    public String getSimId() {
        return getString(SIM_ID, "");
    }

    /** Keeps a status answer of the carrier server, for the given phone and SIM. */
    void saveStatus(String phone, String simId, int status, long subscribeTime, long unsubscribeTime, long tryEndTime) {
        prefs.edit().putString(PHONE, phone).putString(SIM_ID, simId).putInt(STATUS, status)
                .putLong(SUBSCRIBE_TIME, subscribeTime).putLong(UNSUBSCRIBE_TIME, unsubscribeTime)
                .putLong(TRY_END_TIME, tryEndTime).apply();
    }
}
