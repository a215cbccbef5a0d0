package com.zaltatro.android.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.widget.HorizontalListView;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.TabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * From the main screen's library, the recommend tab's MV tile opens the MV home: its recommended MVs come from the server, a
 * tapped one plays; its category tab shows the server's categories.
 */
@RunWith(RobolectricTestRunner.class)
public class MVMainFragmentTest {
    private HttpServer server;
    private final List<String> listQueries = new CopyOnWriteArrayList<String>();

    private void answer(String path, final String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the recommend tab's answer is cached at one path for all tests and kept while the server's timestamp stays:
        // the test starts without another test's answer
        new java.io.File(com.zaltatro.common.constant.CommonConstants.REC_DETAIL_CACHE_PATH).delete();
        answer("/listen/music/discovery/rec/detail", "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,\"info\":{"
                + "\"entry\":[{\"type\":8,\"title\":\"MV\",\"extra\":{}}],\"song\":[],\"topic\":[]}}}");
        answer("/listen/music/discovery/rec/banner", "{\"status\":1,\"data\":{\"info\":[{\"id\":1,\"type\":5,\"title\":\"Radio\","
                + "\"extra\":{\"fmid\":4,\"fmtype\":2}}]}}");
        answer("/listen/music/mv/rec/detail", "{\"status\":1,\"errcode\":0,\"data\":{\"timestamp\":3,\"new\":["
                + "{\"filename\":\"Lin - Sea\",\"singername\":\"Lin\",\"hash\":\"abcdef123\",\"imgurl\":\"\",\"playcount\":5,"
                + "\"addtime\":\"2014-03-05 10:00:00\"},"
                + "{\"filename\":\"Lin - Sky\",\"singername\":\"Lin\",\"hash\":\"abcdef456\",\"imgurl\":\"\",\"playcount\":3}]}}");
        answer("/listen/music/mv/rec/banner", "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":3,"
                + "\"info\":[{\"id\":1,\"type\":1,\"bannerurl\":\"\",\"extra\":{\"title\":\"Sea\",\"hash\":\"abcdef123\","
                + "\"singername\":\"Lin\"}}]}}");
        answer("/listen/music/mv/file/url", "{\"status\":1,\"mvdata\":{\"sd\":{\"hash\":\"sd1\","
                + "\"downurl\":\"http://127.0.0.1/sea.mp4\",\"filesize\":1000,\"bitrate\":1024000}}}");
        answer("/listen/music/mv/category/url", "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,\"info\":["
                + "{\"parentid\":1,\"pname\":\"Language\",\"childs\":[{\"categoryid\":11,\"name\":\"Mandarin\",\"ids\":\"101\"},"
                + "{\"categoryid\":12,\"name\":\"Cantonese\",\"ids\":\"102\"},{\"categoryid\":13,\"name\":\"English\",\"ids\":\"103\"}]}]}}");
        server.createContext("/listen/music/mv/list/url", exchange -> {
            listQueries.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(404, -1);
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

    private <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            android.os.SystemClock.sleep(20);
            Thread.sleep(20);
        }
        return check.call();
    }

    /** 乐库 > the recommend tab's MV tile: the MV home. */
    private MVMainFragment openMvHome() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.discovery_main).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Button tile = waitFor(() -> {
            View hub = FragmentLauncher.getHost().getCurrentFragment().getView();
            Button first = hub == null ? null : (Button) hub.findViewById(R.id.action0);
            return first != null && "MV".contentEquals(first.getText()) ? first : null;
        });
        tile.performClick();
        return waitFor(() -> FragmentLauncher.getHost().getCurrentFragment()
                instanceof MVMainFragment ? (MVMainFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
    }

    @Test
    public void theRecommendedMvsAreListedAndATappedOnePlays() throws Exception {
        final MVMainFragment page = openMvHome();
        final ListView list = (ListView) page.getView().findViewById(R.id.listview);
        View mvCell = waitFor(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                View cell = row == null ? null : row.findViewById(R.id.row_item1);
                if (cell != null) {
                    return cell;
                }
            }
            return null;
        });
        assertEquals("2014-03-05", ((android.widget.TextView) mvCell.findViewById(R.id.date_text)).getText().toString());
        mvCell.performClick();

        MVPlaybackFragment player = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment()
                instanceof MVPlaybackFragment ? (MVPlaybackFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        assertEquals("abcdef123", player.getPlayingMv().getHash());
        assertEquals("Lin - Sea", ((android.widget.TextView) player.getView().findViewById(R.id.mv_playback_title)).getText().toString());
        final VideoView video = (VideoView) player.getView().findViewById(R.id.mv_playback_video);
        String uri = waitFor(() -> {
            Object u = Shadows.shadowOf(video).getVideoURIString();
            return u == null ? null : u.toString();
        });
        assertEquals("http://127.0.0.1/sea.mp4", uri);
    }

    /** The category tab shows each category group of the server as a row of its categories, after 全部. */
    @Test
    public void theCategoryTabShowsTheCategoryRows() throws Exception {
        MVMainFragment page = openMvHome();
        ((TabPageIndicator) page.getView().findViewById(R.id.mv_main_tab)).getTabAt(2).performClick();
        final ViewGroup tags = (ViewGroup) page.getView().findViewById(R.id.tag);
        HorizontalListView row = waitFor(() -> tags.getChildCount() > 0 ? (HorizontalListView) tags.getChildAt(0) : null);
        View tag = row.getAdapter().getView(1, null, row);
        assertEquals("Mandarin", ((TextView) tag.findViewById(R.id.title)).getText().toString());
    }

    /** A finger's tap at the view's centre, as the window gets it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /** The category labels of a row stand side by side, each readable, and a tapped one asks for its MVs. */
    @Test
    public void theCategoryLabelsStandSideBySideAndATappedOneAsksItsMvs() throws Exception {
        MVMainFragment page = openMvHome();
        ((TabPageIndicator) page.getView().findViewById(R.id.mv_main_tab)).getTabAt(2).performClick();
        final ViewGroup tags = (ViewGroup) page.getView().findViewById(R.id.tag);
        final HorizontalListView row = waitFor(() -> tags.getChildCount() > 0 && ((ViewGroup) tags.getChildAt(0)).getChildCount() == 4
                ? (HorizontalListView) tags.getChildAt(0) : null);
        View cantonese = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (i > 0) {
                assertTrue(row.getChildAt(i - 1).getRight() <= row.getChildAt(i).getLeft());
            }
            if ("Cantonese".contentEquals(((TextView) row.getChildAt(i).findViewById(R.id.title)).getText())) {
                cantonese = row.getChildAt(i);
            }
        }
        // a label not chosen reads on the white page: dark enough for a contrast of 4.5 to 1
        int color = ((TextView) cantonese.findViewById(R.id.title)).getCurrentTextColor();
        assertTrue(Integer.toHexString(color), 1.05 / (0.05 + android.graphics.Color.luminance(color)) >= 4.5);
        tap(cantonese);
        // the row scrolls the tapped label to its middle, posting itself until its time is up: the clock moves on a step a task
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            SystemClock.sleep(16);
        }
        assertEquals(Boolean.TRUE, waitFor(() -> listQueries.stream().anyMatch(q -> q.contains("102")) ? Boolean.TRUE : null));
    }

    /**
     * The new-release tab's hot list: its first page is full and holds every MV of the server (its total); scrolled to
     * the end, the list ends and its loading footer goes instead of waiting for a page that is never asked.
     */
    @Test
    public void aFullFirstPageHoldingTheWholeTotalEndsTheList() throws Exception {
        new java.io.File(com.zaltatro.common.constant.CommonConstants.MV_CLASS_3_CACHE_PATH).delete();
        StringBuilder info = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            info.append(i == 0 ? "" : ",").append("{\"filename\":\"Lin - Song ").append(i)
                    .append("\",\"singername\":\"Lin\",\"hash\":\"h").append(i).append("\",\"imgurl\":\"\",\"intro\":\"\"}");
        }
        answer("/listen/music/mv/new/class", "{\"status\":1,\"data\":{\"total\":20,\"info\":[" + info + "]}}");
        final MVMainFragment page = openMvHome();
        ((TabPageIndicator) page.getView().findViewById(R.id.mv_main_tab)).getTabAt(1).performClick();
        waitFor(() -> (View) page.getView().findViewById(R.id.listen_mv_radiobutton_hot)).performClick();
        final ListView list = waitFor(() -> {
            ListView l = (ListView) page.getView().findViewById(R.id.listen_mv_top).findViewById(R.id.lvRanks);
            return l != null && l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 20 ? l : null;
        });
        final int footers = list.getFooterViewsCount();
        list.setSelection(list.getCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Integer.valueOf(footers - 1), waitFor(() -> list.getFooterViewsCount() < footers ? list.getFooterViewsCount() : null));
    }
}
