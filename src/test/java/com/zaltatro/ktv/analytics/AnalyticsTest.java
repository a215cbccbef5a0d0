package com.zaltatro.ktv.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private HttpServer server;
    private final BlockingQueue<Map<String, String>> received = new ArrayBlockingQueue<Map<String, String>>(4);

    @Before
    public void startStatsServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/stats/postEvent.php", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            received.add(form);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopStatsServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void anEventReachesTheStatisticsServerInTheSettings() throws Exception {
        AnalyticsInit.init(RuntimeEnvironment.getApplication());
        Analytics.onEvent(RuntimeEnvironment.getApplication(), "KTV_DAU");

        Map<String, String> form;
        do { // an earlier test's late events may come first
            form = received.poll(20, TimeUnit.SECONDS);
        } while (form != null && !"ktv_dau".equals(form.get("eventidentifier")));
        assertTrue("no event reached the server", form != null);
        assertEquals("ktv_dau", form.get("eventidentifier"));
        assertEquals("1", form.get("statistics"));
        assertEquals(32, form.get("appkey").length());
    }
}
