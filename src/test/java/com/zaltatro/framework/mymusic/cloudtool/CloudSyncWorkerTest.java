package com.zaltatro.framework.mymusic.cloudtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.common.entity.Playlist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** A music zone's playlists: the cloud service's lists of a user, split into made (type 0) and favourited (type 1). */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncWorkerTest {
    private HttpServer server;
    private String query;
    private String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/cloud/user/playlists", exchange -> {
            query = exchange.getRequestURI().getQuery();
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
    public void aUsersListsAreSplitIntoMadeAndFavourited() {
        answer = "{\"status\":1,\"data\":[{\"listid\":1,\"name\":\"Mine\",\"count\":3,\"type\":0},"
                + "{\"listid\":2,\"name\":\"Kept\",\"count\":5,\"type\":1,\"list_create_username\":\"Lin\"}]}";
        ArrayList<ArrayList<Playlist>> groups = CloudSyncWorker.getUserPlaylists(42);
        assertTrue(query.contains("userid=42"));
        assertEquals("Mine", groups.get(0).get(0).getName());
        assertEquals(3, groups.get(0).get(0).getSongCount());
        assertEquals("Kept", groups.get(1).get(0).getName());
        assertEquals("Lin", groups.get(1).get(0).getCreatorName());
    }

    @Test
    public void aRefusedAnswerGivesTwoEmptyGroups() {
        answer = "{\"status\":0,\"data\":[]}";
        ArrayList<ArrayList<Playlist>> groups = CloudSyncWorker.getUserPlaylists(42);
        assertEquals(2, groups.size());
        assertTrue(groups.get(0).isEmpty() && groups.get(1).isEmpty());
    }
}
