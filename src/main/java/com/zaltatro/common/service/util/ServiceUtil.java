package com.zaltatro.common.service.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.PowerManager;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the CPU awake while a player needs it: each owner (a number per player) acquires and
 * releases the lock; the one wake lock is held while any owner holds it. The notification id names
 * the owner whose notification the background service shows.
 */
public class ServiceUtil {

    private static final Set<Integer> owners = new HashSet<Integer>();
    private static PowerManager.WakeLock wakeLock;
    private static int notificationId;

    private ServiceUtil() {
    }

    public static synchronized void acquireLock(int owner) {
        owners.add(owner);
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) KGCommonApplication.getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zaltatro:player");
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static synchronized void releaseLock(int owner) {
        owners.remove(owner);
        if (owners.isEmpty() && wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static void setNotificationId(int owner) {
        notificationId = owner;
    }

    public static int getNotificationId() {
        return notificationId;
    }

    /** Hands a statistics task to {@link StatisticsManager}, which sends it on its own thread. */
    public static void sendStatistics(StatisticsTask task) {
        StatisticsManager.post(task);
    }

    public static void postStatistics(StatisticsTask task) {
        StatisticsManager.post(task);
    }

    /** Binds to the service; false when it cannot be bound (not found, or not allowed). */
    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        if (context == null || intent == null || connection == null) {
            return false;
        }
        try {
            return context.bindService(intent, connection, flags);
        } catch (SecurityException e) {
            LogUtil.logException(e);
            return false;
        }
    }
}
