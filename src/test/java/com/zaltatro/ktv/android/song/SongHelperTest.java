package com.zaltatro.ktv.android.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SongHelperTest {
    private static final String KRC = "[0,2000]<0,1000,0>月<1000,1000,0>亮";
    private HttpServer server;
    private String searchQuery;

    @Before
    public void startLyricServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/search_lyric", exchange -> {
            searchQuery = exchange.getRequestURI().getRawQuery();
            answer(exchange, "{\"status\":200,\"candidates\":[{\"id\":\"L77\",\"accesskey\":\"K9\",\"adjust\":-120,\"duration\":2000}]}");
        });
        server.createContext("/ktv/lyric/url/default", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            answer(exchange, query.contains("id=L77") && query.contains("accesskey=K9")
                    ? "{\"status\":200,\"content\":\"" + Base64.encodeToString(KRC.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}"
                    : "{\"status\":404}");
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String text) throws java.io.IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void stopLyricServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void aSongsLyricIsSearchedDownloadedAndSavedWithItsAdjustment() throws Exception {
        final String[] ready = new String[2];
        SongHelper.getLyric(RuntimeEnvironment.getApplication(), 42, "邓丽君", "月亮代表我的心", 2, "ABC123",
                new SongHelper.LyricListener() {
                    @Override
                    public void onLyricReady(String lyricPath, String lyricId) {
                        ready[0] = lyricPath;
                        ready[1] = lyricId;
                    }

                    @Override
                    public void onLyricError(int errorCode) {
                        ready[1] = "error " + errorCode;
                    }
                });
        for (int i = 0; i < 250 && ready[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("L77", ready[1]);
        assertTrue(searchQuery, searchQuery.contains("hash=abc123") && searchQuery.contains("duration=2000"));
        assertEquals(KRC, new String(Files.readAllBytes(new File(ready[0]).toPath()), StandardCharsets.UTF_8));
        assertEquals(-120L, SongHelper.getAdjust("abc123"));
        assertTrue(FileUtils.exists(SongHelper.buildLyricPath("L77")));
    }
}
