package com.zaltatro.common.business.unicom;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.entity.ActivityResult;
import com.zaltatro.common.business.unicom.entity.ProxyResult;
import com.zaltatro.common.business.unicom.entity.UnicomPrize;
import com.zaltatro.common.business.unicom.util.DateUtils;
import com.zaltatro.common.business.unicom.util.SimCardUtil;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * The carrier's free-data monthly package as the app knows it: the status that the carrier server
 * last answered ({@link UnicomProxyHelper#saveStatus}), the user's phone and account token, and
 * whether the phone's traffic is free now.
 */
public class UnicomManager {

    /** Not subscribed. */
    public static final int STATUS_NONE = 0;
    /** Subscribed. */
    public static final int STATUS_SUBSCRIBED = 1;
    /** Unsubscribed; the package runs to the end of the month. */
    public static final int STATUS_UNSUBSCRIBED = 4;
    /** In the free trial. */
    public static final int STATUS_TRIAL = 6;
    /** The trial was cancelled or has ended. */
    public static final int STATUS_TRIAL_ENDED = 7;

    /** Sent when the package's state has changed, for the pages that show it. */
    public static final String ACTION_STATE_CHANGED = "com.zaltatro.android.notification_setting_refresh";

    /** The phone number and verification code that the user entered on the package's order page. */
    public static String phoneNumber;
    public static String verifyCode;
    /** The kind of order the order page asks for (0 the monthly package). */
    public static int orderType;

    private static UnicomPrize prize;
    private static ActivityResult.Banner banner;

    private static UnicomManager instance;

    public static synchronized UnicomManager getInstance() {
        if (instance == null) {
            instance = new UnicomManager();
        }
        return instance;
    }

    private static UnicomPrefs prefs() {
        return UnicomPrefs.getInstance();
    }

    /** The package status; a trial whose time is up counts as {@link #STATUS_TRIAL_ENDED}. */
    public int getStatus() {
        int status = prefs().getStatus();
        if (status == STATUS_TRIAL && getTryLeftTime() == 0) {
            return STATUS_TRIAL_ENDED;
        }
        return status;
    }

    public int getState() {
        return getStatus();
    }

    public String getPhoneNumber() {
        return prefs().getPhone();
    }

    public String getToken() {
        return prefs().getToken();
    }

    /** The SIM the unicom account was bound with. */
    public String getSimId() {
        return prefs().getSimId();
    }

    public void setToken(String token) {
        prefs().setToken(token);
    }

    public void setPhone(String phone) {
        prefs().setPhone(phone);
    }

    public String getAccountToken() {
        return getToken();
    }

    public long getSubscribeTime() {
        return prefs().getSubscribeTime();
    }

    public long getUnsubscribeTime() {
        return prefs().getUnsubscribeTime();
    }

    /** The trial's time left in ms: 0 when it is over, -1 without a trial. */
    public long getTryLeftTime() {
        long end = prefs().getTryEndTime();
        return end < 0 ? -1 : Math.max(0, end - System.currentTimeMillis());
    }

    /** Subscribed or in the trial. */
    public static boolean isSubscribed() {
        int status = getInstance().getStatus();
        return status == STATUS_SUBSCRIBED || status == STATUS_TRIAL;
    }

    public static boolean isMonthly() {
        return isSubscribed();
    }

    public static boolean isMonthlyUser() {
        return isSubscribed();
    }

    /** The package is open for the SIM in the phone: its traffic goes through the carrier's proxy. */
    public static boolean isProxyEnabled() {
        return UnicomProxyHelper.isProxyOn();
    }

    public static boolean isFreeFlowEnabled() {
        return isProxyEnabled();
    }

    public static boolean isFreeFlowUser() {
        return isProxyEnabled();
    }

    public static boolean isUnicomUser() {
        return isProxyEnabled();
    }

    public static boolean isFreeFlowOpened() {
        return isProxyEnabled();
    }

    public static boolean isFlowPackageOpened() {
        return isProxyEnabled();
    }

    /** Whether the free-data entry is offered: a carrier SIM within the service period. */
    public static boolean isFlowEntryShown() {
        return DateUtils.isFreeFlowEnabled();
    }

    /** On mobile data with the carrier's SIM, without the package: the traffic is charged. */
    public static boolean isUnicomNetwork() {
        return isUnicomDirect() && !isProxyEnabled();
    }

    /** On mobile data with the carrier's SIM. */
    public static boolean isUnicomDirect() {
        return NetworkUtils.isMobileNetwork(KGCommonApplication.getContext()) && SimCardUtil.isUnicomSim();
    }

    /** The carrier server can be asked: the phone has a network. */
    public static boolean isAvailable() {
        return NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext());
    }

    /** The phone has the package ordered (not only the trial). */
    public static boolean hasLocalOrder() {
        return prefs().getStatus() == STATUS_SUBSCRIBED;
    }

    public static boolean isProxyActive() {
        return isProxyEnabled();
    }

    /** Traffic is counted while it goes through the package's proxy. */
    public static boolean shouldRecordTraffic() {
        return isProxyEnabled();
    }

    /** The saved phone number, else the SIM's. */
    public static String fetchUnicomNumber() {
        String phone = prefs().getPhone();
        return phone.length() > 0 ? phone : SimCardUtil.getSimNumber();
    }

    public static void savePhoneNumber(String sim, String phone) {
        prefs().setPhone(phone);
    }

    /** Keeps the server's answer as the package's state (for the SIM in the phone). */
    public static void saveResult(String sim, ProxyResult result) {
        UnicomPrefs prefs = prefs();
        save(result.getPhoneNumber() != null ? result.getPhoneNumber() : prefs.getPhone(), result.getStatus(),
                prefs.getSubscribeTime(), prefs.getUnsubscribeTime(), prefs.getTryEndTime());
    }

    public static void saveQueryResult(String sim, ProxyResult result) {
        saveResult(sim, result);
    }

    public static void saveOrderState(String sim, String phone, String productId, long orderTime) {
        save(phone, STATUS_SUBSCRIBED, orderTime, -1, -1);
    }

    public static void saveTrialState(String sim, String phone, String productId, long trialEndTime) {
        save(phone, STATUS_TRIAL, -1, -1, trialEndTime);
    }

    public static void saveTrialOrderState(String sim, String phone, long orderTime, String productId, int trialType) {
        save(phone, STATUS_SUBSCRIBED, orderTime, -1, -1);
    }

    public static void saveTrialCancelState(String sim, String phone, String productId, long trialTime) {
        save(phone, STATUS_TRIAL_ENDED, -1, -1, trialTime);
    }

    public static void saveUnsubscribeState(String sim, String phone, long time) {
        save(phone, STATUS_UNSUBSCRIBED, prefs().getSubscribeTime(), time, -1);
    }

    /** The phone was already subscribed when it ordered. */
    public static void saveSubscribeInfo(String sim, String phone, String serviceInfo, String extraInfo) {
        save(phone, STATUS_SUBSCRIBED, prefs().getSubscribeTime(), -1, -1);
    }

    /** The trial was opened for the phone. */
    public static void saveOpenInfo(String sim, String phone, String serviceInfo, String extraInfo) {
        save(phone, STATUS_TRIAL, -1, -1, prefs().getTryEndTime());
    }

    /** The phone has no package to cancel: only the number is kept. */
    public static void saveBindInfo(String sim, String phone, String extraInfo) {
        save(phone, STATUS_NONE, -1, -1, -1);
    }

    private static void save(String phone, int status, long subscribeTime, long unsubscribeTime, long tryEndTime) {
        prefs().saveStatus(phone == null ? "" : phone, SimCardUtil.getSimId(), status, subscribeTime, unsubscribeTime,
                tryEndTime);
    }

    public static void saveBanner(ActivityResult.Banner activityBanner) {
        banner = activityBanner;
    }

    /** The luck draw that goes with subscribing; null while the carrier runs none. */
    public static UnicomPrize getPrize() {
        return prize;
    }

    public static void setPrize(UnicomPrize offer) {
        prize = offer;
    }

    public static UnicomPrize getLuckInfo() {
        return prize;
    }

    public static void saveLuckInfo(UnicomPrize offer) {
        prize = offer;
    }

    /** Tells the pages that show the package that its state has changed. */
    public static void applyState(Context context) {
        context.sendBroadcast(new Intent(ACTION_STATE_CHANGED));
    }

    public static void refreshUnicomState(Context context) {
        applyState(context);
    }
}
