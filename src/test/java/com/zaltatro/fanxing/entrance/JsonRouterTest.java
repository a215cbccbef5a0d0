package com.zaltatro.fanxing.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.util.ConcertRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The module's JSON router: a live-show page's jump to a PC room (page type 1002) is turned into
 * the router's entry and handed to its room handler, which opens that room.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonRouterTest {

    private ActivityController<LiveHallWebActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aPagesJumpToARoomOpensThatRoom() throws Exception {
        ConcertRouter.open(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/act/page.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveHallWebActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LiveHallWebFragment page = (LiveHallWebFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fx_list_about_me_container);
        WebView web = page.getWebView();

        Object bridge = shadowOf(web).getJavascriptInterface("external");
        bridge.getClass().getMethod("superCall", int.class, String.class)
                .invoke(bridge, 600, "{\"pageType\":1002,\"params\":{\"roomId\":\"1001\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertNotNull("the room opens", next);
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("KEY_ROOMID"));
    }

    /** A banner's jump to a PC room whose id is not a number (as a banner of the MV tab hands it on, with no catch) opens nothing and does not crash. */
    @Test
    public void aJumpToARoomWhoseIdIsNotANumberOpensNothing() throws Exception {
        FxJsonEntrance.handleEnterJson(RuntimeEnvironment.getApplication(),
                "{\"extra\":{\"kanchangid\":1002,\"kanchangparams\":\"room1001\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
