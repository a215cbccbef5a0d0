package com.zaltatro.android.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The lyric search-and-pick screen for the playing song: it asks the lyric server for the song's
 * lyrics, lists them, and the one picked goes to the player by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricSearchResultDialogTest {
    private HttpServer server;
    private volatile String query;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/lyricmodule/url/search", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = ("{\"status\":200,\"candidates\":["
                    + "{\"id\":7,\"accesskey\":\"K7\",\"singer\":\"Singer\",\"song\":\"Song\",\"duration\":215000},"
                    + "{\"id\":8,\"accesskey\":\"K8\",\"singer\":\"Singer\",\"song\":\"Song (live)\",\"duration\":230000}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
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
    public void theSongsLyricsAreListedAndThePickedOneGoesToThePlayer() throws Exception {
        Intent intent = new Intent(KGCommonApplication.getContext(), LyricSearchResultDialog.class);
        intent.putExtra("artist_name", "Singer");
        intent.putExtra("track_name", "Song");
        intent.putExtra("track_time", 215000L);
        intent.putExtra("hash", "ABC1");
        LyricSearchResultDialog dialog = Robolectric.buildActivity(LyricSearchResultDialog.class, intent)
                .setup().get();

        ListView list = (ListView) dialog.findViewById(android.R.id.list);
        for (int i = 0; i < 200 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(query, query.contains("keyword=Singer-Song") && query.contains("hash=abc1"));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Singer - Song (live)", ((TextView) row.findViewById(R.id.lyric_result_title)).getText().toString());

        list.performItemClick(row, 1, 1);
        dialog.findViewById(R.id.common_dialog_ok).performClick();

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent picked = sent.get(sent.size() - 1);
        assertEquals("com.zaltatro.android.music.musicservicecommand.change_lyr", picked.getAction());
        assertEquals("8", picked.getStringExtra("lyr_id"));
        assertEquals("Song (live)", picked.getStringExtra("track_name"));
        assertTrue(dialog.isFinishing());
    }
}
