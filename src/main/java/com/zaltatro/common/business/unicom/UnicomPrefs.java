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
    private static final String BANNER_NAME = "banner_name";
    private static final String RX_BYTES = "rx_bytes";
    private static final String DAY_TRAFFIC = "day_traffic";
    private static final String MONTH_TRAFFIC = "month_traffic";
    private static final String LAST_DAY_TIME = "last_day_time";
    private static final String LAST_MONTH_TIME = "last_month_time";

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

    public int getSubStatus() {
        return getStatus();
    }

    /** The proxy's state: 1 on, 2 off after the package was open, 0 never open. */
    public int getProxyStatus() {
        int status = getStatus();
        return status == UnicomManager.STATUS_SUBSCRIBED || status == UnicomManager.STATUS_TRIAL ? 1
                : status == UnicomManager.STATUS_NONE ? 0 : 2;
    }

    public long getSubProxyTime() {
        return getSubscribeTime();
    }

    public long getUnsubTime() {
        return getUnsubscribeTime();
    }

    /** The file name of the activity banner shown last; "" for the default picture. */
    public String getBannerName() {
        return getString(BANNER_NAME, "");
    }

    public void setBannerName(String name) {
        putString(BANNER_NAME, name);
    }

    /** The bytes the phone had received at the last traffic count. */
    public long getRxBytes() {
        return getLong(RX_BYTES, -1);
    }

    public void saveRxBytes(long bytes) {
        putLong(RX_BYTES, bytes);
    }

    /** Bytes received through the package's proxy on the day of {@link #getLastDayTime()}. */
    public long getDayTraffic() {
        return getLong(DAY_TRAFFIC, 0);
    }

    /** Bytes received through the package's proxy in the month of {@link #getLastMonthTime()}. */
    public long getMonthTraffic() {
        return getLong(MONTH_TRAFFIC, 0);
    }

    public long getLastDayTime() {
        return getLong(LAST_DAY_TIME, 0);
    }

    public long getLastMonthTime() {
        return getLong(LAST_MONTH_TIME, 0);
    }

    /** Traffic of the day that does not count (none is set aside here). */
    public long getDayDiscard() {
        return getLong("day_discard", 0);
    }

    public long getMonthDiscard() {
        return getLong("month_discard", 0);
    }

    public long getDiscardDayTime() {
        return getLong("discard_day_time", 0);
    }

    public long getDiscardMonthTime() {
        return getLong("discard_month_time", 0);
    }

    void saveTraffic(long day, long month, long time) {
        prefs.edit().putLong(DAY_TRAFFIC, day).putLong(MONTH_TRAFFIC, month).putLong(LAST_DAY_TIME, time)
                .putLong(LAST_MONTH_TIME, time).apply();
    }

    /** Keeps a status answer of the carrier server, for the given phone and SIM. */
    void saveStatus(String phone, String simId, int status, long subscribeTime, long unsubscribeTime, long tryEndTime) {
        prefs.edit().putString(PHONE, phone).putString(SIM_ID, simId).putInt(STATUS, status)
                .putLong(SUBSCRIBE_TIME, subscribeTime).putLong(UNSUBSCRIBE_TIME, unsubscribeTime)
                .putLong(TRY_END_TIME, tryEndTime).apply();
    }
}
