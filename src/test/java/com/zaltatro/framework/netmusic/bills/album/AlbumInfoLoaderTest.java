package com.zaltatro.framework.netmusic.bills.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AlbumInfoLoaderTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/bills/album/info", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer = query != null && query.contains("albumid=77")
                    ? "{\"status\":1,\"data\":{\"albumid\":77,\"albumname\":\"First\",\"singerid\":5,"
                            + "\"singername\":\"A\",\"intro\":\"i\",\"publishtime\":\"2014-01-01\","
                            + "\"imgurl\":\"u\",\"collectcount\":3,\"privilege\":8}}"
                    : "{\"status\":0,\"error\":\"no such album\"}";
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
    public void anAlbumIsAskedForByIdAndRead() {
        SingerAlbum album = new AlbumInfoLoader(RuntimeEnvironment.getApplication()).loadAlbum(77);
        assertEquals(77, album.getAlbumId());
        assertEquals("First", album.getAlbumName());
        assertEquals("A", album.getSingerName());
        assertEquals(8, album.getPrivilege());
    }

    @Test
    public void anUnknownAlbumIsNoAlbum() {
        assertNull(new AlbumInfoLoader(RuntimeEnvironment.getApplication()).loadAlbum(78));
    }
}
