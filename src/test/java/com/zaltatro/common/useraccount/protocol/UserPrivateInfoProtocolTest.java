package com.zaltatro.common.useraccount.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UserPrivateInfoProtocolTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/user/url/privateinfo", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer = query != null && query.contains("userid=1001")
                    ? "{\"status\":1,\"error_code\":0,\"data\":{\"userid\":\"1001\",\"username\":\"listener\","
                            + "\"nickname\":\"小海\",\"sex\":1,\"province\":\"广东\",\"city\":\"广州\","
                            + "\"tags\":\"摇滚,民谣\",\"join_seconds\":86400,\"new_comment_count\":3}}"
                    : "{\"status\":0,\"error_code\":20018}";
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
    public void fetchesAndParsesTheProfileAndRefusalGivesNull() {
        UserPrivateInfoResultInfo info = new UserPrivateInfoProtocol().fetchUserInfo("1001");

        assertEquals("1001", info.getUserId());
        assertEquals("小海", info.getNickname());
        assertEquals(1, info.getSex());
        assertEquals("广州", info.getCity());
        assertEquals("摇滚,民谣", info.getTags());
        assertEquals(3, info.getNewCommentCount());
        assertNull(new UserPrivateInfoProtocol().fetchUserInfo("42"));
    }
}
