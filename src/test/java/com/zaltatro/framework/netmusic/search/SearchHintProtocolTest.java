package com.zaltatro.framework.netmusic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.framework.netmusic.searchresult.SearchHintResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SearchHintProtocolTest {
    private HttpServer server;
    private final AtomicInteger calls = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/search", exchange -> {
            calls.incrementAndGet();
            String query = exchange.getRequestURI().getRawQuery();
            StringBuilder answer = new StringBuilder();
            if (query.contains("cmd=302") && query.contains("keyword=many")) {
                answer.append("{\"status\":1,\"data\":[");
                for (int i = 0; i < 12; i++) {
                    answer.append(i == 0 ? "" : ",").append("{\"keyword\":\"w").append(i).append("\"}");
                }
                answer.append("]}");
            } else {
                answer.append("{\"status\":0,\"data\":[{\"keyword\":\"refused\"}]}");
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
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
    public void hintsForAWordComeFromTheSearchServerTenAtMost() {
        SearchHintResult result = new SearchHintProtocol().getSearchHint("many");
        assertEquals("many", result.getKeyWord());
        assertEquals(10, result.getHints().length);
        assertEquals("w0", result.getHints()[0]);
        assertEquals("w9", result.getHints()[9]);
    }

    @Test
    public void statusZeroGivesNoHintsAndAnEmptyWordAsksNothing() {
        assertEquals(0, new SearchHintProtocol().getSearchHint("other").getHints().length);
        int before = calls.get();
        assertNull(new SearchHintProtocol().getSearchHint(""));
        assertEquals(before, calls.get());
    }
}
