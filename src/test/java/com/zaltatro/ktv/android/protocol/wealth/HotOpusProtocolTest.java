package com.zaltatro.ktv.android.protocol.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HotOpusProtocolTest {
    private HttpServer server;
    private String query;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/hot_opus_list", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = "{\"status\":1,\"data\":{\"total\":3}}".getBytes(StandardCharsets.UTF_8);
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
    public void nearbyHotWorksSendOnlyUsableCoordinatesAndTheLocationSwitch() throws Exception {
        final SLBSOpus[] result = new SLBSOpus[1];
        new HotOpusProtocol(RuntimeEnvironment.getApplication()).fetchHotOpus(1, 20, 200f, 30.5f, 2,
                new HotOpusProtocol.HotOpusCallback() {
                    @Override
                    public void onSuccess(SLBSOpus opus) {
                        result[0] = opus;
                    }

                    @Override
                    public void onFail(int errorCode, String msg, ErrorType errorType) {
                    }
                });
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        assertEquals(3, result[0].getTotal());
        assertTrue(query, query.contains("hotlevel=2") && query.contains("latitude=30.5") && query.contains("isOpen="));
        assertFalse(query, query.contains("longitude"));
    }
}
