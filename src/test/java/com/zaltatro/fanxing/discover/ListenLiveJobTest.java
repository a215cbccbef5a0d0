package com.zaltatro.fanxing.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The discover page's listen-only songs: the list comes from the server in the settings, and a
 * tapped song opens its singer's live room; while an answer is on its way the page shows its loading view.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenLiveJobTest {

    private HttpServer server;

    /** The server answers no songs; while a latch is held, it answers the song list only once it is let go. */
    private volatile boolean noSongs;
    private volatile CountDownLatch held;
    /** The song that the song-name request names for the listed singer; none when null. */
    private volatile String songNow;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean songs = exchange.getRequestURI().getPath().endsWith("/listen/fanxing/listen/song");
            try {
                if (songs && held != null) {
                    held.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            boolean names = exchange.getRequestURI().getPath().endsWith("/listen/fanxing/song/name");
            String answer = names && songNow != null
                    ? "{\"status\":1,\"servertime\":1,\"data\":{\"songs\":[{\"userId\":503,\"songName\":\"" + songNow + "\"}]}}"
                    : songs && noSongs ? "{\"status\":1,\"servertime\":1,\"data\":{\"list\":[]}}" : songs
                    ? "{\"status\":1,\"servertime\":1,\"data\":{\"list\":[{\"roomId\":1003,\"userId\":503,"
                    + "\"nickName\":\"清泉\",\"songName\":\"月光谣\",\"viewerNum\":12,\"playTime\":30}]}}"
                    : "{\"status\":1,\"servertime\":1,\"data\":{}}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list inside the pull-to-refresh list. */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView || view == null) {
            return (AbsListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void aListenSongOfTheServerOpensItsRoom() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_discover)).performClick();
        View listen = null;
        for (int i = 0; i < 40 && listen == null; i++) {
            idle(1);
            listen = findText(root, main.getString(R.string.fx_discover_listen));
        }
        listen.performClick();
        AbsListView list = null;
        View song = null;
        int row = 0;
        for (int i = 0; i < 80 && song == null; i++) {
            idle(1);
            list = findList(root.findViewById(R.id.fx_listview));
            for (row = 0; list != null && list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
                song = findText(list.getAdapter().getView(row, null, list), "月光谣");
                if (song != null) {
                    break;
                }
            }
        }
        assertNotNull("the server's song is listed", song);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle(10);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the singer's room opens", next);
        assertEquals("1003", next.getStringExtra("KEY_ROOMID"));
    }

    /** The song-name request's answer shows in the listed row (the row kept the list's song before). */
    @Test
    public void theSongNameRequestRenamesTheListedRow() throws Exception {
        songNow = "星河";
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_discover)).performClick();
        View listen = null;
        for (int i = 0; i < 40 && listen == null; i++) {
            idle(1);
            listen = findText(root, main.getString(R.string.fx_discover_listen));
        }
        listen.performClick();
        View renamed = null;
        for (int i = 0; i < 80 && renamed == null; i++) {
            idle(1);
            renamed = findText(root, "星河");
        }
        assertNotNull("the row shows the singer's song now", renamed);
        assertTrue(renamed.isShown());
    }

    /**
     * While the songs are on their way the page shows its loading view (a blank page before), and not
     * once they came; an empty answer shows its notice with no blank button under it, and the notice's refresh
     * shows the empty state's loading view till the next answer.
     */
    @Test
    public void anEmptyListShowsItsNoticeAndEachWaitItsLoadingView() throws Exception {
        noSongs = true;
        held = new CountDownLatch(1);
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_discover)).performClick();
        View listen = null;
        for (int i = 0; i < 40 && listen == null; i++) {
            idle(1);
            listen = findText(root, main.getString(R.string.fx_discover_listen));
        }
        listen.performClick();
        idle(20);
        View firstLoading = main.getCurrentFragment().getView().findViewById(R.id.fx_livehall_first_loading_view);
        assertTrue("the first load shows its loading view", firstLoading.isShown() && firstLoading.getHeight() > 0);
        held.countDown();
        String text = main.getString(R.string.fx_listen_live_nodata) + "\n" + main.getString(R.string.fx_listen_live_nodata_wait);
        View notice = null;
        for (int i = 0; i < 80 && notice == null; i++) {
            idle(1);
            notice = findText(root, text);
        }
        assertTrue("the empty list's notice is shown", notice != null && notice.isShown());
        assertFalse("its loading view is gone", firstLoading.isShown());
        View empty = notice;
        while (empty.findViewById(R.id.fx_livehall_loading_view) == null) {
            empty = (View) empty.getParent();
        }
        assertFalse("no blank button under the notice", empty.findViewById(R.id.login_bt).isShown());

        held = new CountDownLatch(1);
        View refresh = notice;
        while (!refresh.isClickable()) {
            refresh = (View) refresh.getParent();
        }
        refresh.performClick();
        idle(20);
        View loading = empty.findViewById(R.id.fx_livehall_loading_view);
        assertTrue("the refresh shows the loading view", loading.isShown() && loading.getHeight() > 0);
        held.countDown();
        for (int i = 0; i < 80 && !notice.isShown(); i++) {
            idle(1);
        }
        assertTrue("the answer's notice is shown again", notice.isShown());
        assertFalse("the loading view is gone", loading.isShown());
    }
}
