package com.zaltatro.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.entity.KGNotificationInfo;

/**
 * Shows the app's notification of a player (a live room: the star's name and whether the show is
 * on), under the notification's id; "playing" keeps it ongoing.
 */
public class NotificationHelper {

    private static final String CHANNEL = "player";
    private static NotificationHelper instance;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void show(KGNotificationInfo info, boolean playing) {
        Context context = KGCommonApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.ic_media_play)
                .setContentTitle(info.getTitle())
                .setContentText(info.getContent())
                .setOngoing(playing);
        manager.notify(info.getNotificationId(), builder.build());
    }

    public void showNotification(KGNotificationInfo info, boolean playing) {
        show(info, playing);
    }
}
