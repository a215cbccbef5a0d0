package com.zaltatro.common.utils;

import android.content.Intent;

/**
 * Reads extras from intents that other apps send (the PC-transfer broadcasts): a malformed
 * intent whose extras cannot be unpacked gives null instead of crashing the receiver.
 */
public class IntentUtil {

    public static String getStringExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            LogUtil.logException(e);
            return null;
        }
    }
}
