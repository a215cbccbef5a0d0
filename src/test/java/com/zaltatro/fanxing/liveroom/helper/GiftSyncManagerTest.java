package com.zaltatro.fanxing.liveroom.helper;

import static org.junit.Assert.assertFalse;

import android.os.HandlerThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's activity-gift progress: leaving the room (stopAll) ends the sync thread of each gift
 * the gift store asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSyncManagerTest {

    @After
    public void tearDown() {
        GiftSyncManager.getInstance().reset();
    }

    @Test
    public void stopAllEndsTheThreadOfAWorkerTheStoreAskedFor() throws Exception {
        HandlerThread thread = GiftSyncManager.getInstance().getWorker(9001).syncThread;

        GiftSyncManager.getInstance().stopAll();
        thread.join(3000);

        assertFalse(thread.isAlive());
    }
}
