package com.zaltatro.ktv.android.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.dto.sing.song.songs.NewSongList;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.NewSongRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class KtvProtocolTest {
    private HttpServer server;
    private String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/new_songs", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String text = query.contains("page=2") && query.contains("size=10") ? answer : "{\"status\":0}";
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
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

    private static class Result implements NewSongRequest.NewSongCallback {
        NewSongList songs;
        Integer code;
        String msg;
        ErrorType type;

        @Override
        public void onSuccess(NewSongList result) {
            songs = result;
        }

        @Override
        public void onFail(int errorCode, String msg, ErrorType errorType) {
            code = errorCode;
            this.msg = msg;
            type = errorType;
        }

        Result await() throws InterruptedException {
            for (int i = 0; i < 250 && songs == null && type == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    private Result newSongs() throws InterruptedException {
        Result result = new Result();
        new NewSongRequest(RuntimeEnvironment.getApplication(), 0).requestNewSongs(10, 2, result);
        return result.await();
    }

    @Test
    public void newSongsComeFromTheServerInTheSettings() throws Exception {
        answer = "{\"status\":1,\"data\":{\"songList\":[{\"songId\":12,\"songName\":\"晴天\",\"singerName\":\"歌手\"}]}}";
        Result result = newSongs();
        assertNotNull(result.songs);
        assertEquals(1, result.songs.getSongList().size());
        assertEquals(12, result.songs.getSongList().get(0).getSongId());
        assertEquals("晴天", result.songs.getSongList().get(0).getSongName());
    }

    @Test
    public void aRefusalIsAServerFailureAndNoServerANetworkOne() throws Exception {
        answer = "{\"status\":0,\"errcode\":20018,\"error\":\"busy\"}";
        Result refused = newSongs();
        assertEquals(ErrorType.SERVER, refused.type);
        assertEquals(20018, (int) refused.code);
        assertEquals("busy", refused.msg);

        answer = "{\"status\":1,\"data\":[1,2]}";
        assertEquals(ErrorType.DATA, newSongs().type);

        server.stop(0);
        assertEquals(ErrorType.NETWORK, newSongs().type);
    }
}
