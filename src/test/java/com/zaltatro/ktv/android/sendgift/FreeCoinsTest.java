package com.zaltatro.ktv.android.sendgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The wallet's free-coins tab lists the server's ways to earn coins, each with its coins. */
@RunWith(RobolectricTestRunner.class)
public class FreeCoinsTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/free_money", exchange -> {
            byte[] reply = ("{\"status\":1,\"data\":{\"list\":[{\"actionType\":0,\"title\":\"每日登录\","
                    + "\"describe\":\"登录就送\",\"giveKB\":10,\"status\":1}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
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

    @Test
    public void theWaysToEarnCoinsAreListed() throws Exception {
        MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        RechargeUtil.gotoRecharge(home, "test", 2);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        MyPropertyActivity wallet = Robolectric.buildActivity(MyPropertyActivity.class, started).setup().get();
        ListView list = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) wallet.findViewById(R.id.ktv_get_free_kmoney_list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(list != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("每日登录", ((TextView) row.findViewById(R.id.get_money_title)).getText().toString());
        assertEquals("登录就送", ((TextView) row.findViewById(R.id.get_money_description)).getText().toString());
        assertEquals("10唱币", ((TextView) row.findViewById(R.id.get_money_kb)).getText().toString());
    }
}
