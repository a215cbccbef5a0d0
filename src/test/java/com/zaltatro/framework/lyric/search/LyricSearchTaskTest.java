package com.zaltatro.framework.lyric.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LyricSearchTaskTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/lyricmodule/url/search", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer;
            if (query.contains("keyword=Singer+-+Song") && query.contains("hash=abc1")
                    && query.contains("duration=215000") && query.contains("man=yes")) {
                answer = "{\"status\":200,\"candidates\":[{\"id\":\"7\",\"accesskey\":\"K7\",\"singer\":\"Singer\","
                        + "\"song\":\"Song\",\"duration\":215000,\"adjust\":0,\"score\":80}]}";
            } else if (query.contains("keyword=Nobody")) {
                answer = "{\"status\":404}";
            } else {
                answer = "{\"status\":500,\"info\":\"busy\"}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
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
    public void searchAsksTheLyricServerForTheSongAndReadsItsCandidates() {
        LyricSearchTask task = new LyricSearchTask("Singer - Song", 215000, "ABC1");
        List<LyricSearchResult> results = task.search(true);
        assertFalse(task.hasError());
        assertEquals(1, results.size());
        assertEquals(7, results.get(0).getId());
        assertEquals("K7", results.get(0).getAccessKey());
        assertEquals("Singer", results.get(0).getArtist());
        assertEquals(80, results.get(0).getScore());
    }

    @Test
    public void noLyricIsAnEmptyAnswerAndAServerRefusalAnError() {
        LyricSearchTask none = new LyricSearchTask("Nobody", 1000, "h");
        assertTrue(none.search(false).isEmpty());
        assertFalse(none.hasError());

        LyricSearchTask refused = new LyricSearchTask("Other", 1000, "h");
        assertTrue(refused.search(false).isEmpty());
        assertTrue(refused.hasError());
    }
}
