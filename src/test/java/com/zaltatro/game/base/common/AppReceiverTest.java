package com.zaltatro.game.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start runs 041's hook, whose receiver tells the game section of an installed package. */
@RunWith(RobolectricTestRunner.class)
public class AppReceiverTest {

    @Test
    public void anInstalledPackageIsToldToTheGameSection() {
        Context app = RuntimeEnvironment.getApplication();
        final Intent[] told = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = intent;
            }
        }, new IntentFilter("com.zaltatro.game.action.app_install"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.star")));
        ShadowLooper.idleMainLooper();
        assertNotNull("the start registered the receiver", told[0]);
        assertEquals("com.example.star", told[0].getStringExtra("packageName"));
    }
}
