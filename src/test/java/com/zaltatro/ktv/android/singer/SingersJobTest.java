package com.zaltatro.ktv.android.singer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.singer.activity.SingerChineseMainFragment;
import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * Singers: the song home's pick tab opens the male singers, whose hot tab lists the singers of the
 * server in the settings by letter, and the all tab every singer of the type; a singer opens that
 * singer's songs.
 */
@RunWith(RobolectricTestRunner.class)
public class SingersJobTest {
    private HttpServer server;
    private volatile String singerQuery;

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static byte[] zipped(String text) throws java.io.IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encode(zipped.toByteArray(), Base64.NO_WRAP);
    }

    private void answer(String path, byte[] body) {
        server.createContext(path, exchange -> {
            if (path.endsWith("singer_songs")) {
                singerQuery = exchange.getRequestURI().getRawQuery();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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

    /** The singer list of the tab on show (both tabs hold one). */
    private static ListView shownList(View view) {
        if (view.getId() == R.id.listview && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = shownList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static List<String> waitFor(Activity activity, String text) throws InterruptedException {
        List<String> shown = new ArrayList<String>();
        for (long end = System.currentTimeMillis() + 30000; !shown.contains(text) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(FragmentLauncher.getHost().getCurrentFragment().getView(), shown);
        }
        return shown;
    }

    /** Presses the view as a finger does: a touch down and up at its centre, sent to its window. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    @Test
    public void theMaleSingersListTheServersSingersAndASingerHisSongs() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String singers = "{\"status\":1,\"data\":{\"hotSinger\":[{\"singerId\":11,\"singerName\":\"周杰伦\",\"singerType\":2}],"
                + "\"letterSingerList\":[{\"letter\":\"l\",\"singerList\":[{\"singerId\":12,\"singerName\":\"李荣浩\",\"singerType\":2}]}]}}";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(singers.getBytes(StandardCharsets.UTF_8));
        }
        answer("/ktv/hot_singers", Base64.encode(zipped.toByteArray(), Base64.NO_WRAP));
        answer("/ktv/letter_singers", zipped("{\"status\":1,\"data\":{\"letterSingerList\":[{\"letter\":\"z\","
                + "\"singerList\":[{\"singerId\":13,\"singerName\":\"张学友\",\"singerType\":2}]}]}}"));
        answer("/ktv/singer_songs", ("{\"status\":1,\"data\":{\"songPager\":{\"songPage\":1,\"song\":["
                + "{\"songId\":21,\"songName\":\"吻别\",\"singerName\":\"张学友\"}]}}}").getBytes(StandardCharsets.UTF_8));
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
        // the song home shows its list (and the list's head with the singer buttons) once the first load has answered
        View man = activity.findViewById(R.id.ktv_btn_singer_man);
        for (int i = 0; i < 250 && !man.isShown(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        tap(man);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SingerChineseMainFragment);

        List<String> shown = waitFor(activity, "李荣浩");
        assertTrue(shown.toString(), shown.contains("周杰伦") && shown.contains("李荣浩") && shown.contains("L"));

        // the all tab: every singer of the type, from the singer table that the server's list fills
        FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.ktv_rb_singer_all).performClick();
        shown = waitFor(activity, "张学友");
        assertTrue(shown.toString(), shown.contains("张学友") && shown.contains("Z"));

        ListView list = shownList(FragmentLauncher.getHost().getCurrentFragment().getView());
        // The letter row Z comes first, then its singer.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, row, row);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SingerSongListFragment);
        shown = waitFor(activity, "吻别");
        assertTrue(shown.toString(), shown.contains("吻别"));
        assertTrue(singerQuery, singerQuery.contains("singerId=13"));
    }
}
