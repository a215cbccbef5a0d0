/*
 * Supplies the PendingIntents behind notification buttons, each delivered to KtvService.
 */
package com.zaltatro.ktv.android.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.notify.PendingIntentProvider;
import com.zaltatro.ktv.framework.service.KtvService;

public class NotificationIntentFactory implements PendingIntentProvider {

    private Context context;

    public NotificationIntentFactory(Context context) {
        this.context = context;
    }

    /**
     * The toggle-pause and exit actions become an intent with the headset-control action and the
     * original action in the "command" extra; any other action gets an empty intent. Setting
     * KtvService as the component makes every intent explicit, so getService delivers it to that
     * service; a null action gets an empty intent and request code 0.
     */
    @Override
    public PendingIntent createPendingIntent(String action) {
        ComponentName serviceName = new ComponentName(context, KtvService.class);
        Intent ntfIntent;
        if ("com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(action)) {
            ntfIntent = new Intent("com.zaltatro.android.action_headset_control").putExtra("command", action);

        } else if ("com.zaltatro.android.music.musicservicecommand.exit_kugou_by_statusbar".equals(action)) {
            ntfIntent = new Intent("com.zaltatro.android.action_headset_control").putExtra("command", action);
        } else {
            ntfIntent = new Intent();
        }

        ntfIntent.setComponent(serviceName);

        // Request code derives from the action, so FLAG_CANCEL_CURRENT replaces only the previously
        // created PendingIntent for the same action.
        int requestCode = action != null ? action.hashCode() : 0;
        return PendingIntent.getService(context, requestCode, ntfIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

}
