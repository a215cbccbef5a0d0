package com.zaltatro.ringtone.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;

/**
 * Registered by the ringtone lists for the system dialogs closing: when the user leaves with the
 * home key, the ringtone that is playing is paused.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))
                && KGRingtonePlaybackServiceUtil.isPlaying()) {
            KGRingtonePlaybackServiceUtil.pauseRingtone();
        }
    }
}
