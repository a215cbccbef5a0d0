package com.zaltatro.common.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.entity.KGNotificationInfo;

/**
 * Shows the app's notification of what a module plays or records: one notification per kind
 * (the info's id), with its title, text and picture; a newer one of the same kind replaces it.
 */
public class NotificationHelper implements IKGNotification {
    private static final String CHANNEL_ID = "playback";
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public static IKGNotification getNotification() {
        return instance;
    }

    @Override
    public void showNotification(KGNotificationInfo info, boolean isPlaying) {
        Context context = KGCommonApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(isPlaying ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(info.getTitle())
                .setContentText(info.getContent())
                .setOngoing(isPlaying);
        if (!TextUtils.isEmpty(info.getIconPath())) {
            builder.setLargeIcon(BitmapFactory.decodeFile(info.getIconPath()));
        }
        manager.notify(info.getNotificationId(), builder.build());
    }
}
