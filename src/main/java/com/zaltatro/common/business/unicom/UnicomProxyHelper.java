package com.zaltatro.common.business.unicom;

import com.zaltatro.common.business.unicom.entity.UnicomStatusResult;
import com.zaltatro.common.business.unicom.util.SimCardUtil;

/**
 * The carrier's proxy, through which a subscriber's traffic is free: it is on while the package
 * is open for the SIM in the phone.
 */
public class UnicomProxyHelper {

    /** Subscribed or in the trial, with the SIM that the status was answered for. */
    public static boolean isProxyOn() {
        return UnicomManager.isSubscribed() && !SimCardUtil.isDifferentSim();
    }

    /** Keeps the carrier server's status answer for the phone number and the SIM in the phone. */
    public static void saveStatus(String phone, UnicomStatusResult result) {
        UnicomPrefs.getInstance().saveStatus(phone, SimCardUtil.getSimId(), result.getStatus(),
                result.getSubscribeTime(), result.getUnsubscribeTime(), result.getTryEndTime());
    }
}
