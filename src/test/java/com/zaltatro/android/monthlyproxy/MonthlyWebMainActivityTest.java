package com.zaltatro.android.monthlyproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.app.KGCommonApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The monthly package page, opened by the class name that FM's menu gives. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyWebMainActivityTest {

    @After
    public void clearServer() {
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void thePageOpensAtTheConfiguredAddress() throws Exception {
        System.setProperty("zaltatro.server", "127.0.0.1:18123");
        Class<? extends android.app.Activity> page = Class.forName(
                "com.zaltatro.android.monthlyproxy.MonthlyWebMainActivity").asSubclass(android.app.Activity.class);
        MonthlyWebMainActivity activity = (MonthlyWebMainActivity) Robolectric.buildActivity(page,
                new Intent(KGCommonApplication.getContext(), page)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        WebView web = activity.webFragment.getmWebView();
        assertEquals("http://127.0.0.1:18123/listen/music/monthly/unicom/url",
                Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** Back leaves the page for the screen below it (its web page's destroy stopped the app: SuperNotCalledException). */
    @Test
    public void backLeavesThePageForTheScreenBelow() throws Exception {
        android.app.Activity main = StartRunner.open(new Intent(KGCommonApplication.getContext(), MediaActivity.class));
        android.app.Activity page = StartRunner.open(new Intent(KGCommonApplication.getContext(), MonthlyWebMainActivity.class));

        assertSame(main, StartRunner.press(page, "<"));
        assertTrue(page.isDestroyed());
    }
}
