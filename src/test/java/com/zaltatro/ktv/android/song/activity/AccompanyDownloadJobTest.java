package com.zaltatro.ktv.android.song.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvDownloadProgressButton;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.song.adapter.DownloadedSongAdapter;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.util.click.ClickThrottle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * A song of the pick tab opens its detail page, whose sing button opens the record page; the record page downloads
 * the accompaniment by its hash from the tracker in the settings, and the song home's downloaded tab lists it; sung again
 * from there, the record page's new start of that download keeps the accompaniment, so 完成 saves the take.
 */
@RunWith(RobolectricTestRunner.class)
public class AccompanyDownloadJobTest {
    private HttpServer server;
    private final List<String> asked = new ArrayList<String>();
    private final CountDownLatch release = new CountDownLatch(1);

    @After
    public void stopServer() throws Exception {
        clearTapThrottle();
        release.countDown();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private void answer(String path, final byte[] body) {
        server.createContext(path, exchange -> {
            synchronized (asked) {
                asked.add(exchange.getRequestURI().toString());
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** The karaoke tap throttle keeps the last tap, on a clock that each test starts again and this one does not move on. */
    private static void clearTapThrottle() throws Exception {
        java.lang.reflect.Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    private long asks(String path) {
        synchronized (asked) {
            return asked.stream().filter(a -> a.startsWith(path)).count();
        }
    }

    private static View find(View view, Class<?> type, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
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

    private static DownloadedSongAdapter downloaded(View view) {
        if (view instanceof AdapterView) {
            ListAdapter adapter = (ListAdapter) ((AdapterView<?>) view).getAdapter();
            while (adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            return adapter instanceof DownloadedSongAdapter ? (DownloadedSongAdapter) adapter : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DownloadedSongAdapter found = downloaded(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aSongsAccompanimentDownloadsFromTheTrackerAndIsListedUnderDownloadedSongs() throws Exception {
        String song = "{\"songId\":77,\"songName\":\"夜空中最亮的星\",\"singerId\":3,\"singerName\":\"逃跑计划\",\"hashKey\":\"a1b2c3d4e5f60718\"}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/hundred_songs", ("{\"status\":1,\"data\":{\"hundredSong\":[{\"song\":" + song + ",\"uploadCount\":3}]}}")
                .getBytes(StandardCharsets.UTF_8));
        answer("/ktv/song_specify", ("{\"status\":1,\"data\":{\"song\":" + song + "}}").getBytes(StandardCharsets.UTF_8));
        server.createContext("/ktv/accompany/url/tracker", exchange -> {
            boolean again;
            synchronized (asked) {
                again = asked.contains(exchange.getRequestURI().toString());
                asked.add(exchange.getRequestURI().toString());
            }
            try {
                // the song's download started anew (the song sung again) is answered only when the test lets it go
                if (again) {
                    release.await();
                }
            } catch (InterruptedException e) {
                return;
            }
            exchange.sendResponseHeaders(200, 3000);
            exchange.getResponseBody().write(new byte[3000]);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        // the karaoke service that records and merges the take, bound as the host binds it (an earlier test's dropped)
        ReflectionHelpers.setStaticField(KtvServiceUtil.class, "mService", null);
        ReflectionHelpers.setStaticField(KtvServiceUtil.class, "isExited", false);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, KtvService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, KtvService.class),
                Robolectric.buildService(KtvService.class, intent).create().get().onBind(intent));
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && activity.getString(R.string.ktv_entry).contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        SongMainFragment home = null;
        KtvDownloadProgressButton sing = null;
        for (int i = 0; i < 250 && sing == null; i++) {
            settle(1);
            home = (SongMainFragment) FragmentLauncher.getHost().getCurrentFragment();
            sing = (KtvDownloadProgressButton) find(home.getView(), KtvDownloadProgressButton.class, null);
        }
        tap(sing.getSkinStateButton());
        View singHere = null;
        for (int i = 0; i < 250 && singHere == null; i++) {
            settle(1);
            Object page = FragmentLauncher.getHost().getCurrentFragment();
            singHere = page instanceof SongDetailFragment && find(((SongDetailFragment) page).getView(), TextView.class, "夜空中最亮的星") != null
                    ? find(((SongDetailFragment) page).getView(), TextView.class, "演唱") : null;
        }
        tap(singHere);
        settle(1);
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof RecordFragment);
        File accompany = new File(DirConstant.SONG_DOWNLOAD_DIR + "a1b2c3d4e5f60718");
        for (int i = 0; i < 250 && !accompany.exists(); i++) {
            settle(1);
        }
        synchronized (asked) {
            assertTrue(asked.toString(), asked.contains("/ktv/accompany/url/tracker?hash=a1b2c3d4e5f60718"));
        }
        assertEquals(3000, accompany.length());

        activity.onBackPressed();
        settle(5);
        activity.onBackPressed();
        settle(5);
        home = (SongMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        home.switchTab(1);
        settle(20);
        DownloadedSongAdapter list = downloaded(activity.getWindow().getDecorView());
        boolean listed = false;
        for (int i = 0; i < list.getCount(); i++) {
            listed |= find(list.getView(i, null, null), TextView.class, "夜空中最亮的星") != null;
        }
        assertTrue(listed);

        // sung again from the downloaded tab: the record page starts the song's download anew (its answer held), and
        // 完成 saves the take over the accompaniment downloaded before, the listen page opening
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getView(i, null, null);
            if (find(row, TextView.class, "夜空中最亮的星") != null) {
                ((KtvDownloadProgressButton) find(row, KtvDownloadProgressButton.class, null)).getSkinStateButton().performClick();
            }
        }
        for (int i = 0; i < 250 && asks("/ktv/accompany/url/tracker") < 2; i++) {
            settle(1);
        }
        RecordFragment record = (RecordFragment) FragmentLauncher.getHost().getCurrentFragment();
        clearTapThrottle();
        record.getView().findViewById(R.id.ktv_record_complete_layout).performClick();
        settle(1);
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() + " " + ShadowToast.getTextOfLatestToast(),
                FragmentLauncher.getHost().getCurrentFragment() instanceof RecordPlayFragment);
    }
}
