package com.zaltatro.fanxing.livehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebFragment;
import com.zaltatro.fanxing.util.ConcertRouter;
import com.zaltatro.common.entity.FxUserInfoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A live-show web link opens the web page, and the page's bridge hands the signed-in user to its script. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobTest {

    private ActivityController<LiveHallWebActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.signOut();
        GlobalUser.clearUserInfo(); // the stored user outlives the sign-out: later tests sign in as 5 too
    }

    @Test
    public void theLinkOpensThePageAndItsBridgeAnswersTheUser() throws Exception {
        AccountManager.signIn(5, "u", "n", "t", "");
        AccountManager.setFanxingId(42);
        FxUserInfoEntity user = FxUserInfoEntity.newEmptyInstance();
        user.kugouId = 5;
        user.userId = 42;
        user.nickName = "Amy";
        GlobalUser.updateUserInfo(user);

        ConcertRouter.open(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/act/page.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveHallWebActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LiveHallWebFragment page = (LiveHallWebFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fx_list_about_me_container);
        WebView web = page.getWebView();
        assertEquals("http://127.0.0.1:1/act/page.html", shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("external");
        bridge.getClass().getMethod("superCall", int.class, String.class).invoke(bridge, 400, "{\"callback\":\"onUser\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:window.onUser(") && script.contains("\"nickName\":\"Amy\""));
    }
}
