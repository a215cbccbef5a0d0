package com.zaltatro.android.netmusic.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Subscribing a list keeps it in the subscription table under its keys until it is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeHelperTest {

    @Test
    public void aListIsSubscribedUnderItsKeysUntilCancelled() {
        assertNotNull(SubscribeHelper.subscribe(3, 7, 2, "Road songs", "http://127.0.0.1/l.jpg", "http://127.0.0.1/d.jpg"));
        assertTrue(SubscribeHelper.isSubscribed(3, 7, 2));
        assertFalse(SubscribeHelper.isSubscribed(7, 2));
        assertEquals(1, SubscribeHelper.unsubscribe(3, 7, 2));
        assertFalse(SubscribeHelper.isSubscribed(3, 7, 2));
    }

    @Test
    public void aListWithoutItsPicturesIsNotStored() {
        assertNull(SubscribeHelper.subscribe(7, 2, "Road songs", "", "http://127.0.0.1/d.jpg"));
        assertFalse(SubscribeHelper.isSubscribed(7, 2));
    }
}
