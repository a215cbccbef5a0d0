package com.zaltatro.android.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SlideLyricView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * A lyric for the playing song searched and picked: the lyric search dialog (opened with the song's
 * singer, name, length and hash, as the player's menu would; nothing in the first commit opens it)
 * lists the lyric server's candidates; the second one picked and confirmed is fetched by its id and
 * becomes the player's lyric.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricPickTest {
    private HttpServer server;
    private String searchQuery;
    private String downloadQuery;

    /** A lyric view on the player's lyric that tells what it shows. */
    static class ShownLyric extends SlideLyricView {
        ShownLyric(Context context) {
            super(context);
        }

        LyricData shown() {
            return lyricData;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/lyricmodule/url/search", exchange -> {
            searchQuery = exchange.getRequestURI().getQuery();
            answer(exchange, "{\"status\":200,\"candidates\":["
                    + "{\"id\":11,\"singer\":\"Lin\",\"song\":\"Blue\",\"duration\":240000,\"score\":60},"
                    + "{\"id\":12,\"singer\":\"Lin\",\"song\":\"Blue (live)\",\"duration\":241000,\"score\":50}]}");
        });
        server.createContext("/listen/lyricmodule/url/download", exchange -> {
            downloadQuery = exchange.getRequestURI().getQuery();
            answer(exchange, "[ti:Blue]\n[0,2000]<0,1000,0>by <1000,1000,0>the sea\n[2000,2000]<0,2000,0>we sing\n");
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 250; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        return check.call();
    }

    @Test
    public void thePickedLyricBecomesThePlayersLyric() throws Exception {
        ShownLyric lyricView = new ShownLyric(RuntimeEnvironment.getApplication());
        LyricManager.getInstance().addLyricView(lyricView);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricSearchResultDialog.class)
                    .putExtra("artist_name", "Lin").putExtra("track_name", "Blue")
                    .putExtra("track_time", 240000L).putExtra("hash", "ABC123");
            LyricSearchResultDialog dialog = Robolectric.buildActivity(LyricSearchResultDialog.class, intent).setup().get();
            final ListView list = (ListView) dialog.findViewById(android.R.id.list);
            assertNotNull("no candidates listed", waitFor(() -> list.getAdapter().getCount() == 2 ? list : null));
            assertTrue(searchQuery, searchQuery.contains("keyword=Lin-Blue"));

            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            dialog.findViewById(R.id.common_dialog_ok).performClick();
            assertTrue(dialog.isFinishing());

            LyricData shown = waitFor(lyricView::shown);
            assertNotNull("the picked lyric never reached the player", shown);
            assertTrue(downloadQuery, downloadQuery.contains("id=12"));
            assertEquals("by the sea", shown.getRowText(0));
            assertEquals("we sing", shown.getRowText(1));
        } finally {
            LyricManager.getInstance().removeLyricView(lyricView);
        }
    }
}
