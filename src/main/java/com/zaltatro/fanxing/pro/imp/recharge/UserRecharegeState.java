package com.zaltatro.fanxing.pro.imp.recharge;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * The signed-in user's recharge state from the server: whether they ever recharged (0 not yet),
 * whether a gift bag waits for them and the page of the current recharge activity.
 */
public class UserRecharegeState implements PtcBaseEntity {

    public int hasRecharge;
    public int hasGiftBag;
    public String activityUrl;

    public int getHasRecharge() {
        return hasRecharge;
    }

    public int getHasGiftBag() {
        return hasGiftBag;
    }

    public String getActivityUrl() {
        return activityUrl;
    }
}
