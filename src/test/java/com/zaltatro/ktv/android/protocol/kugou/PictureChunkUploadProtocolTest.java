package com.zaltatro.ktv.android.protocol.kugou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.entity.PictureUploadEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** An album picture goes up chunk by chunk: the chunk is posted, the server names the stored file. */
@RunWith(RobolectricTestRunner.class)
public class PictureChunkUploadProtocolTest {
    private HttpServer server;
    private String method;
    private String query;
    private byte[] posted;
    private String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/picture_chunk_upload", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            posted = body.toByteArray();
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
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

    private Object[] upload(byte[] chunk) throws Exception {
        final Object[] result = new Object[1];
        new PictureChunkUploadProtocol(RuntimeEnvironment.getApplication()).uploadChunk("album", "jpg", "md5abc",
                chunk.length, chunk.length, 0, chunk, new PictureChunkUploadProtocol.PictureChunkUploadCallback() {
                    @Override
                    public void onSuccess(PictureUploadEntity content) {
                        result[0] = content;
                    }

                    @Override
                    public void onFailure(String msg, ErrorType e) {
                        result[0] = msg;
                    }
                });
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void aChunkIsPostedAndTheStoredPictureNamedInItsFolder() throws Exception {
        answer = "{\"status\":1,\"data\":{\"offset\":3,\"filename\":\"p1.jpg\"}}";
        byte[] chunk = {1, 2, 3};
        PictureUploadEntity stored = (PictureUploadEntity) upload(chunk)[0];
        assertEquals("/album/p1.jpg", stored.filename);
        assertEquals("POST", method);
        assertArrayEquals(chunk, posted);
        assertTrue(query, query.contains("md5=md5abc") && query.contains("offset=0") && query.contains("type=album"));
    }

    @Test
    public void aRefusedChunkIsReportedWithTheServersCode() throws Exception {
        answer = "{\"status\":0,\"error_code\":20}";
        assertEquals("上传图片出错：20", upload(new byte[] {9})[0]);
    }
}
