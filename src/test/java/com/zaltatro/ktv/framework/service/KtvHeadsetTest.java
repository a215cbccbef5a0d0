package com.zaltatro.ktv.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zaltatro.common.stats.StatsReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KtvHeadsetTest {

    private static Intent plug(int state) {
        return new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state);
    }

    @Test
    public void aHeadsetReachesTheKaraokeServiceOnlyWhileItPlaysOrRecords() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(KtvService.class).create();
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(plug(1));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        StatsReporter.getInstance().start(4);
        app.sendBroadcast(plug(0));
        ShadowLooper.idleMainLooper();
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(KtvService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(Intent.ACTION_HEADSET_PLUG, forwarded.getAction());
        StatsReporter.getInstance().stop(4);
    }
}
