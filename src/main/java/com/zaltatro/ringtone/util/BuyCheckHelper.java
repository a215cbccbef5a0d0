package com.zaltatro.ringtone.util;

import android.content.Context;

import com.zaltatro.common.base.AbsFrameworkFragment;

/**
 * The unicom user's colour-ring order flow, as the settings that came from the server give it
 * (see {@link RingtoneOrderHelper} for the mobile one).
 */
public class BuyCheckHelper {

    /** Whether the user's colour rings are checked on the carrier's own page (query type 1). */
    public static boolean isChecked(Context context) {
        return "unc".equals(CarrierUtil.getCachedCarrier(context)) && RingtonePrefs.getUncInterfaceQueryType(context) == 1;
    }

    /**
     * Opens the unicom order flow for the song: type 3 the carrier's page with the song, type 2
     * the order dialog; false for other carriers and types, so the caller handles the click.
     */
    public static boolean handleCheck(Context context, AbsFrameworkFragment fragment, String songId) {
        if (!"unc".equals(CarrierUtil.getCachedCarrier(context))) {
            return false;
        }
        int type = RingtonePrefs.getUncInterfaceType(context);
        if (type == 3) {
            RingtoneUtils.openWebPage(RingtonePrefs.getUncInterfaceNavUrl(context) + songId, "彩铃订购");
            return true;
        } else if (type == 2) {
            RingtoneOrderHelper.orderRingtone(context);
            return true;
        }
        return false;
    }
}
