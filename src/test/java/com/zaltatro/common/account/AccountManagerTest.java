package com.zaltatro.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void signInScreenLeavesUserSignedOutUntilSignedIn() {
        ActivityController<KgUserLoginAndRegActivity> screen =
                Robolectric.buildActivity(KgUserLoginAndRegActivity.class).setup();
        screen.get().findViewById(com.zaltatro.android.R.id.kg_login_close).performClick();

        assertFalse(UserEnvironment.isLogin());
        assertEquals(0, UserEnvironment.getUserId());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent exit = sent.get(sent.size() - 1);
        assertEquals(KgUserLoginAndRegActivity.ACTION_LOGIN_EXIT, exit.getAction());
        assertFalse(exit.getBooleanExtra(KgUserLoginAndRegActivity.EXTRA_RESULT_LOGIN, true));

        AccountManager.signIn(1001, "listener", "听歌的人", "t0k3n", "http://127.0.0.1/a.png");
        assertTrue(UserEnvironment.isLogin());
        assertEquals(1001, UserEnvironment.getUserId());
        assertFalse(UserEnvironment.isVip());
    }

    @Test
    public void signingOutForgetsTheLiveShowId() {
        AccountManager.signIn(1001, "listener", "听歌的人", "t0k3n", "");
        AccountManager.setFanxingId(42);
        AccountManager.signOut();
        AccountManager.signIn(1002, "other", "另一个人", "t1", "");

        assertEquals(0, AccountManager.getFanxingId());
        AccountManager.signOut();
    }
}
