package com.zaltatro.android.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A page of online skins is read into its lists, and the pages loaded add up in order. */
@RunWith(RobolectricTestRunner.class)
public class SkinListProtocolTest {

    @Test
    public void aPageIsReadIntoTheListsAndPagesAddUp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/skin/online/picture", exchange -> {
            byte[] body = ("{\"status\":1,\"total\":10,\"skins\":[{\"preImage\":\"http://127.0.0.1/p.jpg\","
                    + "\"hdImage\":\"http://127.0.0.1/h.jpg\",\"color\":\"#FF0000\",\"id\":7,\"title\":\"红\","
                    + "\"usecount\":12}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            SkinListProtocol protocol = new SkinListProtocol();
            SkinEntity page = protocol.fetchPage(1);
            assertFalse(page.loadFailed);
            assertEquals(10, page.totalCount);
            assertEquals(2, SkinEntity.totalPages);
            assertEquals("http://127.0.0.1/h.jpg", page.hdPaths.get(0));
            assertEquals(Integer.valueOf(7), page.ids.get(0));
            assertEquals(Long.valueOf(12), page.useCounts.get(0));

            SkinEntity all = new SkinEntity();
            all.merge(page);
            all.merge(protocol.fetchPage(2));
            assertEquals(2, all.titles.size());
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }
}
