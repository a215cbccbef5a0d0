package com.zaltatro.android.netmusic.bills.selectedtopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TopicsProtocolTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/selected/topics", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer = query.contains("page=1") && query.contains("pagesize=10")
                    ? "{\"status\":1,\"data\":{\"total\":12,\"info\":[{\"type\":1,\"id\":301,\"url\":\"\","
                            + "\"imgurl\":\"u\",\"title\":\"Weekend\",\"extra\":{\"name\":\"List\",\"singername\":\"A\","
                            + "\"singerid\":5,\"intro\":\"i\",\"publishtime\":\"2014\",\"suid\":7,\"slid\":8}}]}}"
                    : query.contains("page=3")
                    ? "{\"status\":1,\"data\":{\"total\":12,\"info\":[{\"type\":1,\"id\":302}]}}"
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
    public void aPageOfTopicsComesFromTheServer() {
        TopicsResponse page = new TopicsProtocol().fetchTopics(1, 10);
        assertEquals(12, page.getTotal());
        SelectedTopicEntity topic = page.getTopics().get(0);
        assertEquals(301, topic.getId());
        assertEquals(301, topic.getSpecialId());
        assertEquals("List", topic.getName());
        assertEquals(8, topic.getSlid());
    }

    @Test
    public void aPageWithATopicLackingItsFieldsIsNoSuccess() {
        assertFalse(new TopicsProtocol().fetchTopics(3, 10).isSuccess());
    }

    @Test
    public void aRefusedPageHasNoTopicsAndNoServerNoPage() {
        assertNull(new TopicsProtocol().fetchTopics(2, 10).getTopics());
        server.stop(0);
        assertNull(new TopicsProtocol().fetchTopics(1, 10));
    }
}
