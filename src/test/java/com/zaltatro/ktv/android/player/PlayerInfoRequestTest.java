package com.zaltatro.ktv.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.proto.sing.Player;
import com.zaltatro.proto.sing.Scommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;

/**
 * A player's profile and a certification icon through the protobuf request base: the signed envelope
 * out (posted, or as a GET's parameter for a /cdn/ address), the answer's code and body back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerInfoRequestTest {
    private HttpServer server;
    private Scommon.CMessage received;
    private boolean signed;
    private Scommon.SMessage answer;
    private static final String SALT = "YOUR_SIGN_SALT";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/user/url/", exchange -> {
            // the addresses that the settings give the requests; a POST carries the envelope as its body,
            // a /cdn/ request's GET as the Base64 "data" parameter
            byte[] body = "POST".equals(exchange.getRequestMethod()) ? readAll(exchange.getRequestBody())
                    : Base64.getMimeDecoder().decode(URLDecoder.decode(
                            exchange.getRequestURI().getRawQuery().replaceFirst(".*data=", ""), "UTF-8"));
            byte[] cmsg = Arrays.copyOfRange(body, 8, body.length);
            received = Scommon.CMessage.parseFrom(cmsg);
            byte[] salted = new byte[cmsg.length + SALT.length()];
            System.arraycopy(cmsg, 0, salted, 0, cmsg.length);
            System.arraycopy(SALT.getBytes(), 0, salted, cmsg.length, SALT.length());
            signed = body[0] == 1 && new String(body, 1, 7).equals(new CodecUtil().getMd5(salted).substring(0, 7));
            byte[] out = answer.toByteArray();
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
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
    public void aPlayersProfileComesBackFromTheSignedRequest() throws Exception {
        answer = Scommon.SMessage.newBuilder().setCode(0)
                .setBody(Player.SPlayerInfo.newBuilder().setNickname("小明").setFansNum(7).build().toByteString()).build();
        final Player.SPlayerInfo[] info = new Player.SPlayerInfo[1];
        new GetCachedPlayerInfoProtocol(RuntimeEnvironment.getApplication()).getCachedPlayerInfo(42,
                new GetCachedPlayerInfoProtocol.Callback() {
                    @Override
                    public void onSuccess(Player.SPlayerInfo data) {
                        info[0] = data;
                    }

                    @Override
                    public void onFail(int errorCode, String message, ErrorType errorType) {
                    }
                });
        waitFor(info);
        assertEquals("小明", info[0].getNickname());
        assertEquals(7, info[0].getFansNum());
        assertTrue(signed);
        assertEquals("/user/get_my_playerinfo", received.getUrl());
        assertEquals(42, Player.CPlayerInfo.parseFrom(received.getBody()).getPlayerId());
    }

    @Test
    public void aFailureCodeReachesTheCallerWithTheServersWords() throws Exception {
        answer = Scommon.SMessage.newBuilder().setCode(2001).setMsg("没有这个用户").build();
        final String[] failure = new String[1];
        final Object[] body = new Object[1];
        new AuthIconProtocol(RuntimeEnvironment.getApplication()).requestAuthIcon(1, new AuthIconProtocol.Callback() {
            @Override
            public void onSuccess(Player.SAuthIcon data) {
                body[0] = data;
            }

            @Override
            public void onFail(int errorCode, String message, ErrorType errorType) {
                failure[0] = message;
            }
        });
        waitFor(failure);
        assertEquals("没有这个用户", failure[0]);
        assertNull(body[0]);
        assertTrue(signed);
        assertEquals("/cdn/user/get_iconinfo", received.getUrl());
    }

    private static void waitFor(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 250 && slot[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
