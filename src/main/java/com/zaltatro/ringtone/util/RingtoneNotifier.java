package com.zaltatro.ringtone.util;

import android.content.Intent;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.ringtone.model.Ringtone;

/** Tells the ringtone screens that a ringtone was set, so that Mine and the lists refresh. */
public class RingtoneNotifier {

    public static final String ACTION_MANAGE_NOTIFY = "com.zaltatro.android.boss.ring.manage_notify";

    public void notifyRingtone(Ringtone ringtone) {
        Intent intent = new Intent(ACTION_MANAGE_NOTIFY);
        intent.putExtra("ringtone", ringtone);
        BroadcastHelper.sendBroadcast(intent);
    }
}
