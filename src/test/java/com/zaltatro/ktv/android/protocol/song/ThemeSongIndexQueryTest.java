package com.zaltatro.ktv.android.protocol.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.dto.sing.song.newsongs.RespThemeSongIndex;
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
public class ThemeSongIndexQueryTest {
    private HttpServer server;
    private String query;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/theme_song_index", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = ("{\"status\":1,\"data\":{\"songListCount\":2,\"songList\":["
                    + "{\"songId\":7,\"songName\":\"Song A\",\"hashKey\":\"AB12\"},{\"songId\":8,\"songName\":\"Song B\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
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
    public void aThemesSongsLoadPageByPageFromTheServer() throws Exception {
        final RespThemeSongIndex[] result = new RespThemeSongIndex[1];
        new ThemeSongIndexQuery(RuntimeEnvironment.getApplication()).requestThemeSongIndex(5, 50, 1,
                new ThemeSongIndexQuery.ThemeSongIndexCallback() {
                    @Override
                    public void onSuccess(RespThemeSongIndex data) {
                        result[0] = data;
                    }

                    @Override
                    public void onFail(int errorCode, String message, ErrorType errorType) {
                    }
                });
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        assertEquals(2, result[0].getSongListCount());
        assertEquals("Song A", result[0].getSongList().get(0).getSongName());
        assertEquals("AB12", result[0].getSongList().get(0).getHashKey());
        assertTrue(query, query.contains("themeType=5") && query.contains("size=50") && query.contains("page=1"));
    }
}
