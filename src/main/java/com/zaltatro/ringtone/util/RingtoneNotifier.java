package com.zaltatro.ringtone.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.setting.RingtoneSettingHelper;

/**
 * Tells the ringtone screens that a ringtone was set, so that Mine and the lists refresh; a
 * downloaded ringtone is set as the tones it was chosen for.
 */
public class RingtoneNotifier {

    public static final String ACTION_MANAGE_NOTIFY = "com.zaltatro.android.boss.ring.manage_notify";

    /** The ringtone's file is here: it is set as its tones, the user told on the handler's thread. */
    public static void notifyDownloaded(Handler handler, Context context, Ringtone ringtone) {
        RingtoneSettingHelper.applySettingsAsync(handler, context, ringtone);
    }

    public void notifyRingtone(Ringtone ringtone) {
        Intent intent = new Intent(ACTION_MANAGE_NOTIFY);
        intent.putExtra("ringtone", ringtone);
        BroadcastHelper.sendBroadcast(intent);
    }
}
