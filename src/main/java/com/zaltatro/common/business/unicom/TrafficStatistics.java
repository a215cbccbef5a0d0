package com.zaltatro.common.business.unicom;

import android.net.TrafficStats;
import android.os.Process;

import com.zaltatro.common.business.unicom.util.DateUtils;

/**
 * Counts the mobile traffic that the package made free: the bytes the app received since the last
 * count, added to the day's and the month's totals, which start again on a new day or month.
 */
public class TrafficStatistics {

    private static TrafficStatistics instance;

    public static synchronized TrafficStatistics getInstance() {
        if (instance == null) {
            instance = new TrafficStatistics();
        }
        return instance;
    }

    /** The bytes the app has received since the phone started; -1 when the system does not say. */
    public long getRxBytes() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        return bytes == TrafficStats.UNSUPPORTED ? -1 : bytes;
    }

    /** Adds the bytes received since the last count to the day's and month's totals. */
    public void record(long current, UnicomPrefs prefs) {
        long last = prefs.getRxBytes();
        long added = last >= 0 && current >= last ? current - last : 0;
        save(prefs, added);
    }

    /** Off the package (Wi-Fi): nothing is added, the totals only start again on a new day or month. */
    public void updateTraffic(UnicomPrefs prefs) {
        save(prefs, 0);
    }

    private static void save(UnicomPrefs prefs, long added) {
        long now = System.currentTimeMillis();
        long day = DateUtils.isSameDay(prefs.getLastDayTime(), now) ? prefs.getDayTraffic() : 0;
        long month = DateUtils.isSameMonth(prefs.getLastMonthTime(), now) ? prefs.getMonthTraffic() : 0;
        prefs.saveTraffic(day + added, month + added, now);
    }
}
