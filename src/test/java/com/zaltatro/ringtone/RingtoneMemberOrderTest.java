package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.ringtone.activity.OpenMemberRingtoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Opening the colour-ring membership: the server tells the state, and an order it refuses stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneMemberOrderTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/crbt/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(exchange.getRequestURI().toString());
            String answer = path.endsWith("/querymember")
                    ? "{\"code\":\"000000\",\"memberStatus\":\"0\"}"
                    : "{\"code\":\"100003\",\"message\":\"余额不足，开通失败\"}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void waitUntilVisible(OpenMemberRingtoneActivity activity, int id) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && activity.findViewById(id).getVisibility() != View.VISIBLE; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    @Test
    public void aUserWhoIsNoMemberIsOfferedTheOrderWhichTheServerRefuses() throws Exception {
        OpenMemberRingtoneActivity activity = Robolectric.buildActivity(OpenMemberRingtoneActivity.class).setup().get();
        waitUntilVisible(activity, R.id.open_color_ringtone_order);
        assertTrue(asked.get(0), asked.get(0).startsWith("/listen/ringtone/crbt/querymember"));

        activity.findViewById(R.id.open_color_ringtone_but).performClick();
        waitUntilVisible(activity, R.id.open_member_fail);
        assertEquals("余额不足，开通失败", ((TextView) activity.findViewById(R.id.ringtone_dis)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.open_member_success).getVisibility());
        assertTrue(asked.toString(), asked.get(asked.size() - 1).startsWith("/listen/ringtone/crbt/openmember"));
    }

    @Test
    public void withoutTheServerTheScreenAsksToTryAgain() throws Exception {
        server.stop(0);
        OpenMemberRingtoneActivity activity = Robolectric.buildActivity(OpenMemberRingtoneActivity.class).setup().get();
        waitUntilVisible(activity, R.id.no_internet_id);
    }
}
