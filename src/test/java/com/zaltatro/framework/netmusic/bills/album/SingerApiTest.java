package com.zaltatro.framework.netmusic.bills.album;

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

/** The singer page's requests: the singer's info and albums from the server, and a refusal. */
@RunWith(RobolectricTestRunner.class)
public class SingerApiTest {
    private HttpServer server;

    private void answer(String path, String known, String json) {
        server.createContext(path, exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = (query != null && query.contains(known) ? json
                    : "{\"status\":0,\"errcode\":20,\"error\":\"no such singer\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/listen/music/bills/list", "singerid=7",
                "{\"status\":1,\"data\":{\"singerid\":7,\"singername\":\"Lin\",\"songcount\":12,\"albumcount\":1}}");
        answer("/listen/music/bills/info", "singerid=7", "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"albumid\":3,"
                + "\"albumname\":\"Blue\",\"singername\":\"Lin\",\"imgurl\":\"u\",\"flag\":1}]}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void aSingersInfoAndAlbumsAreRead() throws Exception {
        SingerApi.SingerInfoResult info = SingerApi.fetchSingerInfo(7);
        assertTrue(info.isSuccess);
        assertEquals("Lin", info.singerInfo.singerName);
        assertEquals(12, info.singerInfo.songCount);
        SingerApi.SingerAlbumResult albums = SingerApi.fetchSingerAlbums(7, 1);
        assertEquals(1, albums.total);
        assertEquals("Blue", albums.albums.get(0).getAlbumName());
        assertEquals(1, albums.albums.get(0).flag);
    }

    @Test
    public void aRefusedAnswerKeepsTheServersError() throws Exception {
        SingerApi.SingerInfoResult info = SingerApi.fetchSingerInfo(8);
        assertFalse(info.isSuccess);
        assertEquals(20, info.errorCode);
        assertEquals("no such singer", info.errorMessage);
    }
}
