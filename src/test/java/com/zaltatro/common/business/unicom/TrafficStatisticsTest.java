package com.zaltatro.common.business.unicom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatisticsTest {

    @Test
    public void bytesSinceTheLastCountAddUpAndANewDayStartsAgain() {
        UnicomPrefs prefs = UnicomPrefs.getInstance();
        TrafficStatistics stat = TrafficStatistics.getInstance();
        long yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        prefs.saveTraffic(7000, 9000, yesterday);
        prefs.saveRxBytes(1000);

        stat.record(1500, prefs);
        prefs.saveRxBytes(1500);
        stat.record(2100, prefs);

        assertEquals(1100, prefs.getDayTraffic());
        boolean sameMonth = com.zaltatro.common.business.unicom.util.DateUtils.isSameMonth(yesterday, System.currentTimeMillis());
        assertEquals(sameMonth ? 10100 : 1100, prefs.getMonthTraffic());
    }
}
