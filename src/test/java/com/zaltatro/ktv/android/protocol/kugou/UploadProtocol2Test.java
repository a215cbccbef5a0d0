package com.zaltatro.ktv.android.protocol.kugou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UploadProtocol2Test {
    private HttpServer server;
    private volatile String received = "";

    @Before
    public void startUploadServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/upload", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            received = body.toString("ISO-8859-1");
            byte[] answer = "{\"status\":1,\"offset\":0,\"size\":11}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopUploadServer() {
        server.stop(0);
    }

    @Test
    public void aRecordingIsPostedToTheUploadServerAndItsAnswerRead() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ktv/upload";
        byte[] opus = "ktv-opus-01".getBytes();
        UploadFileEntity resp = new UploadProtocol2(RuntimeEnvironment.getApplication())
                .uploadFile(url, 7, "opus.m4a", "ABCDEF", opus.length, 0, opus);

        assertEquals(200, resp.errorCode);
        assertEquals(1, resp.status);
        assertEquals(11, resp.size);
        assertTrue(received.contains("ktv-opus-01"));
        assertTrue(received.contains("abcdef"));
        assertTrue(received.contains("opus.m4a"));
    }

    @Test
    public void anUploadWithoutAFileHashIsRefusedBeforeAnyRequest() {
        UploadFileEntity resp = new UploadProtocol2(RuntimeEnvironment.getApplication())
                .uploadFile("http://127.0.0.1:1/ktv/upload", 7, "opus.m4a", "", 1, 0, new byte[1]);
        assertEquals(306, resp.errorCode);
        assertEquals("", received);
    }
}
