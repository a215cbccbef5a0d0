package com.zaltatro.ringtone.utils;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;

/**
 * The Mine tab's look-ups: the phone's current call / SMS / alarm tones and the phone number the
 * colour-ring requests go with.
 */
public class NetworkUtils {

    private static String deviceId;

    /** Keeps the device's id for the Mine tab's requests. */
    public static void init(Context context, String id) {
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /** The verified phone number of the colour rings. */
    public static String getPhoneNumber(Context context) {
        return RingtonePrefs.getColorCurrentPhone(context);
    }

    /**
     * The phone's current tone of this kind (1 call, 2 SMS, 4 alarm: RingtoneManager's types);
     * null when none is set or it can't be read.
     */
    public static Ringtone getCurrentRingtone(int type, Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        return uri == null ? null : RingtoneUtils.getRingtoneFromUri(uri, context, type);
    }
}
