package com.zaltatro.ktv.android.findfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/** Finding friends asks the server for the signed-in player's Weibo link; with none, the page offers to link one. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendFragmentTest {

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<String>();

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void withoutALinkedAccountThePageOffersToLinkOne() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/get_associated", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"status\":1,\"data\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "n", "t", "");

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(FindFriendFragment.class, null);

        View tip = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            tip = activity.findViewById(R.id.ktv_find_friend_tip_layout);
            if (tip != null && tip.getVisibility() == View.VISIBLE) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("立即关联", ((TextView) activity.findViewById(R.id.ktv_find_friend_tip_btn)).getText().toString());
        assertTrue(query.get(), query.get().contains("playerId=5"));
    }
}
