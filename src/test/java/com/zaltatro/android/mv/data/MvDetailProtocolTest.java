package com.zaltatro.android.mv.data;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.common.entity.MV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class MvDetailProtocolTest {
    private HttpServer server;

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Before
    public void startServer() throws Exception {
        final String signedKey = md5("mvhash1" + "YOUR_KEY_SALT");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/mv/detail", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer;
            if (!query.contains("key=" + signedKey)) {
                answer = "{\"status\":0}";
            } else if (query.contains("hash=mvhash1") && query.contains("cmd=100")) {
                answer = "{\"status\":1,\"mvdata\":{\"hd\":{\"hash\":\"hd1\",\"downurl\":\"http://127.0.0.1/hd.mp4\","
                        + "\"filesize\":1000,\"bitrate\":800}}}";
            } else {
                answer = "{\"status\":1}";
            }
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

    private MV mv(String hash) {
        MV mv = new MV("test");
        mv.setHash(hash);
        return mv;
    }

    @Test
    public void aSignedRequestGetsTheMvsFiles() {
        MV mv = mv("mvhash1");
        MvDetailProtocol.MvDetailResponse detail =
                new MvDetailProtocol().requestMvDetail(RuntimeEnvironment.getApplication(), mv);
        assertNotNull(detail);
        assertSame(mv, detail.mv);
    }

    @Test
    public void aRefusalOrAnAnswerWithoutFilesIsNoDetail() {
        assertNull(new MvDetailProtocol().requestMvDetail(RuntimeEnvironment.getApplication(), mv("other")));
        server.stop(0);
        assertNull(new MvDetailProtocol().requestMvDetail(RuntimeEnvironment.getApplication(), mv("mvhash1")));
    }
}
