package com.zaltatro.ktv.android.song.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import java.util.concurrent.TimeUnit;

/**
 * Themes: the song home's pick tab opens all themes, which the server in the settings lists; a
 * theme opens its songs.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesJobTest {
    private HttpServer server;
    private volatile String songsQuery;

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private void answer(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            if (path.endsWith("theme_song_index")) {
                songsQuery = exchange.getRequestURI().getRawQuery();
            }
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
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

    private static List<String> waitFor(String text) throws InterruptedException {
        List<String> shown = new ArrayList<String>();
        for (long end = System.currentTimeMillis() + 30000; !shown.contains(text) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(FragmentLauncher.getHost().getCurrentFragment().getView(), shown);
        }
        return shown;
    }

    private static AdapterView<?> list(View view) {
        if (view instanceof AdapterView && view.isShown()) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
    public void theThemesListTheServersThemesAndAThemeItsSongs() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/get_his_theme", "{\"status\":1,\"data\":{\"themeInfo\":[{\"themeId\":4,\"themeType\":40,"
                + "\"themeName\":\"毕业季\",\"description\":\"唱给同学\"}]}}");
        answer("/ktv/theme_song_index", "{\"status\":1,\"data\":{\"songListCount\":1,\"songList\":["
                + "{\"songId\":7,\"songName\":\"那些花儿\",\"singerName\":\"朴树\"}]}}");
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
        // the song home shows its list (and the list's head with 更多) once the first load has answered
        View more = activity.findViewById(R.id.ktv_more_theme_btn);
        for (int i = 0; i < 250 && !more.isShown(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        tap(more);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ThemeListFragment);
        List<String> shown = waitFor("毕业季");
        assertTrue(shown.toString(), shown.contains("毕业季"));

        AdapterView<?> themes = list(FragmentLauncher.getHost().getCurrentFragment().getView());
        int first = themes instanceof android.widget.ListView ? ((android.widget.ListView) themes).getHeaderViewsCount() : 0;
        // the list lays its rows out at the next frame, and takes a tap on a row when the press has shown
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        tap(themes.getChildAt(first - themes.getFirstVisiblePosition()));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ThemeSongFragment);
        shown = waitFor("那些花儿");
        assertTrue(shown.toString(), shown.contains("那些花儿"));
        assertTrue(songsQuery, songsQuery.contains("themeType=40"));
    }
}
