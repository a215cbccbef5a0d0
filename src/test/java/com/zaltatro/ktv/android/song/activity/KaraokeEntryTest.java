package com.zaltatro.ktv.android.song.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The main screen's karaoke entry opens the song home, whose pick tab lists the songs of the server in the settings. */
@RunWith(RobolectricTestRunner.class)
public class KaraokeEntryTest {
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theEntryOpensTheSongHomeWhosePickTabListsTheServersSongs() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/hundred_songs", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"hundredSong\":[{\"song\":{\"songId\":7,\"songName\":\"晴天\","
                    + "\"singerName\":\"周杰伦\"},\"uploadCount\":3},{\"song\":{\"songId\":8,\"songName\":\"稻香\"},\"uploadCount\":1}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        String entry = activity.getString(R.string.ktv_entry);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && entry.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SongMainFragment);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 250 && !shown.contains("晴天"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("晴天") && shown.contains("稻香"));
    }
}
