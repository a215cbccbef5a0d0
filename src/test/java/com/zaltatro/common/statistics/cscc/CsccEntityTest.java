package com.zaltatro.common.statistics.cscc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.statistics.cscc.entity.ICsccCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CsccEntityTest {

    private static final byte[] ANSWER = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;

    private final BlockingQueue<String> queries = new LinkedBlockingQueue<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/statistics/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, ANSWER.length);
            exchange.getResponseBody().write(ANSWER);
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

    /** The first record that starts so: an earlier test's late records (its clicks, its traces) may come first. */
    private String queryStarting(String start) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            String query = queries.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (query != null && query.startsWith(start)) {
                return query;
            }
        }
        return null;
    }

    /** Built as the FM KPI report builds its collection-channel copy of a report. */
    @Test
    public void reportQueryReachesTheStatisticsServerAndTheCallbackHearsTheAnswer() throws Exception {
        final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
        ICsccCallback callback = new ICsccCallback.Stub() {
            @Override
            public void onResult(String strJsonReturn) {
                answers.add(String.valueOf(strJsonReturn));
            }
        };
        ConfigKey kpiKey = new ConfigKey("listen.fm.stats.kpi");
        CsccEntity entity = new CsccEntity(kpiKey.key, callback, "GET", "stype=6&uuid=u%201", null, true, true);
        StatisticsManager.dispatch(entity, callback, false);

        String query = queryStarting("key=listen.fm.stats.kpi&");
        assertNotNull("no record reached the server", query);
        assertEquals("key=listen.fm.stats.kpi&stype=6&uuid=u%201", query);
        assertEquals("{\"status\":1}", answers.poll(10, TimeUnit.SECONDS));
    }
}
