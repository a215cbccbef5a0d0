package com.zaltatro.common.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.datacollect.DataCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.Button;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApmManagerTest {

    private HttpServer server;

    private final BlockingQueue<String> queries = new LinkedBlockingQueue<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/statistics/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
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

    @Test
    public void measuredOperationReachesTheStatisticsServerWithItsOutcomeAndValues() throws Exception {
        ApmManager apm = ApmManager.getInstance();
        apm.startTiming(ApmDataEnum.SEARCH_RESULT, -2L);
        apm.addParam(ApmDataEnum.SEARCH_RESULT, "fs", "11");
        apm.setSuccess(ApmDataEnum.SEARCH_RESULT, false);
        apm.endTiming(ApmDataEnum.SEARCH_RESULT, -2L);

        String query = queryStarting("a=apm&type=SEARCH_RESULT&te=");
        assertNotNull("no record reached the server", query);
        assertTrue(query, query.endsWith("&state=0&fs=11"));
    }

    @Test
    public void clickOnAViewIsSentAsAnEvent() throws Exception {
        Button button = new Button(RuntimeEnvironment.getApplication());
        DataCollector.getInstance().trackClick(button);

        String query = queryStarting("a=click&sn=Button");
        assertNotNull("no event reached the server", query);
        assertEquals("a=click&sn=Button", query);
    }
}
