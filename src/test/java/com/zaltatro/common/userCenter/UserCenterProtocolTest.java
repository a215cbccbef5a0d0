package com.zaltatro.common.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowProtocol;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.zaltatro.common.account.AccountManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UserCenterProtocolTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/user/url/info", exchange -> answer(exchange,
                exchange.getRequestURI().getQuery().contains("userid=77")
                        ? "{\"status\":1,\"data\":{\"userid\":77,\"nickname\":\"晴天\",\"sex\":1,\"pic\":\"http://p/77.jpg\",\"relation\":3}}"
                        : "{\"status\":0,\"error_code\":20001}"));
        server.createContext("/listen/user/url/follow", exchange -> answer(exchange, "{\"status\":1}"));
        server.createContext("/listen/user/url/unfollow", exchange -> answer(exchange, "{\"status\":0,\"error_code\":31702}"));
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String text) throws java.io.IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void profileIsParsedAndARefusalGivesNone() {
        PersonalInfo info = new OtherUserInfoProtocol().request(77, 1, 2);
        assertEquals(1, info.getStatus());
        assertEquals("晴天", info.getNickName());
        assertEquals("http://p/77.jpg", info.getImageUrl());
        assertEquals(3, info.getFollowStatus());
        assertNull(new OtherUserInfoProtocol().request(78, 1, 2));
    }

    @Test
    public void followAndUnfollowGoToTheirOwnAddresses() throws Exception {
        assertEquals(1, new FollowProtocol().request(2, 77).getStatus());
        FollowResult refused = new UnfollowProtocol().request(2, 77);
        assertEquals(0, refused.getStatus());
        assertEquals(31702, refused.getErrorCode());
    }

    @Test
    public void theGuestBarFollowsTheUserAndTellsTheApp() throws Exception {
        AccountManager.signIn(5, "u", "n", "t", "");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        GuestPageBottomBar bar = GuestPageBottomBar.create(77, 4, page, Looper.getMainLooper());
        bar.setFollowStatus(2);
        Listener subscriber = new Listener();
        EventBus.getDefault().register(subscriber);
        try {
            ((LinearLayout) bar).getChildAt(1).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals(3, bar.getFollowStatus());
        assertEquals(77, subscriber.heard.getUserId());
        assertEquals(3, subscriber.heard.getFollowStatus());
    }

    public static class Listener {
        FollowChangeEvent heard;

        public void onEvent(FollowChangeEvent event) {
            heard = event;
        }
    }
}
