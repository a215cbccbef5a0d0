package com.zaltatro.common.business.unicom;

import com.zaltatro.common.app.KGCommonApplication;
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
}
