package com.zaltatro.ktv.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The karaoke's success and failure reports go to the statistics address of the settings, as far as their type allows. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUtilTest {
    private HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/stats/url/statistics", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, 0);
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
    public void aSignInReportIsSentAndATypeWithoutConditionIsNot() throws Exception {
        StatisticsUtil.reportFailure(RuntimeEnvironment.getApplication(), 99999);
        StatisticsUtil.reportSuccess(RuntimeEnvironment.getApplication(), 10018, 3);
        for (int i = 0; i < 250 && queries.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals(queries.toString(), 1, queries.size());
        String query = queries.get(0);
        assertTrue(query, query.contains("type=10018") && query.contains("state=1") && query.contains("para=3"));
    }
}
