package com.zaltatro.fanxing.liveroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user who is not live opens his profile page with the ids that the page reads (longs). */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageLinkTest {

    @After
    public void signOut() {
        AccountManager.signOut();
    }

    @Test
    public void theProfileGetsTheViewerAndTheUserAsThePageReadsThem() {
        AccountManager.signIn(5, "u", "n", "t", "");
        AccountManager.setFanxingId(42);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LiveRoomFilter.enterRoomOrPersonalPage(from, false, "1001", "77");
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(InformationMyInfoActivity.class.getName(), page.getComponent().getClassName());
        Bundle args = page.getExtras();
        assertEquals(42L, args.getLong("cur_user_id", 0));
        assertEquals(77L, args.getLong("target_user_id", 0));
    }
}
