package com.zaltatro.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A recharge gets its signed order from the local server and ends unpaid at the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeManagerTest {

    private HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // late statistics reports of an earlier test are not this test's requests
            if (!exchange.getRequestURI().getPath().contains("stat")) {
                requests.add(exchange.getRequestURI().getRawQuery());
            }
            byte[] body = "{\"response\":{\"code\":1},\"result\":{\"code\":\"0\",\"msg\":\"order=9\"}}"
                    .getBytes(StandardCharsets.UTF_8);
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

    @Test
    public void anAlipayRechargeEndsUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BlockingQueue<Message> results = new LinkedBlockingQueue<Message>();
        HandlerThread thread = new HandlerThread("pay");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };

        RechargeManager.payByMobileSecure(activity, 5, handler);

        String query = requests.poll(5, TimeUnit.SECONDS);
        assertNotNull("the order is asked of the server", query);
        assertTrue(query, query.contains("r=Recharge/GcRecharge") && query.contains("Money=500"));
        Message result = results.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(99999, result.what);
        assertEquals("the answer is the payment's own", 1, result.arg1);
        String status = new RechargeManager.PayResult((String) result.obj).getStatus();
        assertFalse(status, "9000".equals(status));
        thread.quit();
    }
}
