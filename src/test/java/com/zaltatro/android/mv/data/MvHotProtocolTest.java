package com.zaltatro.android.mv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MvHotProtocolTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/mv/hot", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer = query.contains("page=1") && query.contains("pagesize=20")
                    ? "{\"status\":1,\"data\":{\"total\":31,\"info\":[{\"filename\":\"A - Hot\",\"singername\":\"A\","
                            + "\"hash\":\"mv1\",\"imgurl\":\"u\",\"intro\":\"i\"}]}}"
                    : "{\"status\":0}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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
    public void theHotMvsComePageByPageFromTheServer() {
        MvListResponse page = new MvHotProtocol(RuntimeEnvironment.getApplication(), "test").getMvHotList(1, 20);
        assertFalse(page.isFailed());
        assertEquals(31, page.getTotal());
        assertEquals("mv1", page.getMvList().get(0).getHash());
    }

    @Test
    public void aRefusedPageIsAFailure() {
        assertTrue(new MvHotProtocol(RuntimeEnvironment.getApplication(), "test").getMvHotList(2, 20).isFailed());
    }
}
