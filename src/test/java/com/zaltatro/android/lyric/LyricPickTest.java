package com.zaltatro.android.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * A lyric for the playing song searched and picked: a song plays, the main screen's 搜索歌词 opens the
 * lyric search dialog with the song's singer, name, length and hash (as the host's player menu would),
 * which lists the lyric server's candidates; the second one picked and confirmed is fetched by its id and
 * becomes the player's lyric.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricPickTest {
    private HttpServer server;
    private volatile String searchQuery;
    private volatile String downloadQuery;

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
            Application app = RuntimeEnvironment.getApplication();
            File file = new File(app.getFilesDir(), "Lin - Blue.mp3");
            file.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(240000, 0));
            PlaybackServiceUtil.playAll(app, new KGFile[] {new KGFile().setFilePath(file.getPath()).setHash("ABC123")
                    .setSingerName("Lin").setSongName("Blue")}, 0, -1L, "test");
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
            ViewGroup entries = (ViewGroup) main.findViewById(R.id.media_entries);
            for (int i = 0; i < entries.getChildCount(); i++) {
                Button entry = (Button) entries.getChildAt(i);
                if (main.getString(R.string.lyric_dialog_title_search_result).contentEquals(entry.getText())) {
                    entry.performClick();
                }
            }
            Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
            assertNotNull("the entry opened nothing", intent);
            LyricSearchResultDialog dialog = Robolectric.buildActivity(LyricSearchResultDialog.class, intent).setup().get();
            final ListView list = (ListView) dialog.findViewById(android.R.id.list);
            assertNotNull("no candidates listed", waitFor(() -> list.getAdapter().getCount() == 2 ? list : null));
            assertTrue(searchQuery, searchQuery.contains("keyword=Lin-Blue"));
            assertTrue(searchQuery, searchQuery.contains("duration=240000") && searchQuery.contains("hash=abc123"));

            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            final LyricData before = lyricView.shown();
            dialog.findViewById(R.id.common_dialog_ok).performClick();
            assertTrue(dialog.isFinishing());

            // the picked lyric is fetched on a thread of its own: the player shows it (in place of the one it
            // showed, an earlier test's) once it is here
            LyricData shown = waitFor(() -> downloadQuery != null && lyricView.shown() != before ? lyricView.shown() : null);
            assertNotNull("the picked lyric never reached the player", shown);
            assertTrue(downloadQuery, downloadQuery.contains("id=12"));
            assertEquals("by the sea", shown.getRowText(0));
            assertEquals("we sing", shown.getRowText(1));
        } finally {
            PlaybackServiceUtil.clearQueue();
            LyricManager.getInstance().removeLyricView(lyricView);
        }
    }
}
