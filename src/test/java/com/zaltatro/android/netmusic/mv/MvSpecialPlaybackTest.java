package com.zaltatro.android.netmusic.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.mv.MVPlaybackFragment;
import com.zaltatro.common.base.FragmentLauncher;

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

/**
 * From the main screen's entry: the MV specials list, a special's detail and its MV playing on mobile data once
 * 继续播放 answers the data-use questions, each loaded from the server in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MvSpecialPlaybackTest {
    private HttpServer server;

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
        answer("/listen/music/discovery/mv/list", "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"vid\":7,"
                + "\"title\":\"Summer MVs\",\"hot_num\":1200,\"mvcount\":1}]}}");
        answer("/listen/music/discovery/mv/detail", "{\"status\":1,\"data\":{\"info\":{\"vid\":7,\"title\":\"Summer MVs\","
                + "\"des\":\"songs of the summer\",\"hot_num\":1200,\"mvlist\":[{\"name\":\"Sea\",\"singer\":\"Lin\","
                + "\"mv_hash\":\"abcdef123\"}]}}}");
        answer("/listen/music/mv/file/url", "{\"status\":1,\"mvdata\":{\"sd\":{\"hash\":\"sd1\","
                + "\"downurl\":\"http://127.0.0.1/sea.mp4\",\"filesize\":1000,\"bitrate\":1024000}}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private <T> T waitFor(java.util.concurrent.Callable<T> check) throws Exception {
        for (int i = 0; i < 200; i++) {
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
    public void aSpecialOfTheListOpensAndItsMvPlays() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        com.zaltatro.common.utils.NetworkUtils.setTrafficTips(activity, true);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(mobile);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.mv_list_main_title).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        final ListView specials = waitFor(() -> {
            ListView list = (ListView) FragmentLauncher.getHost().getCurrentFragment()
                    .getView().findViewById(R.id.mv_sub_fragment_base_list_view);
            return list != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() ? list : null;
        });
        specials.performItemClick(null, specials.getHeaderViewsCount(), 0);

        final MVDetailFragment detail = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment()
                instanceof MVDetailFragment ? (MVDetailFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        final ListView mvs = waitFor(() -> {
            ListView list = (ListView) detail.getView().findViewById(R.id.mv_list);
            return list.getCount() > list.getHeaderViewsCount() ? list : null;
        });
        mvs.performItemClick(null, mvs.getHeaderViewsCount(), 0);
        // the page's data-use question, then the player's own
        android.app.AlertDialog question = waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("继续播放", question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        com.zaltatro.common.base.ContinuePlayDialog again = waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.zaltatro.common.base.ContinuePlayDialog ? (com.zaltatro.common.base.ContinuePlayDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog() : null);
        again.getPositiveButton().performClick();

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
        assertTrue(video.isPlaying());
    }

    /** A special's detail that the server refuses, retried with no network, shows its error and retry again. */
    @Test
    public void aRetryWithNoNetworkShowsTheErrorAgain() throws Exception {
        server.removeContext("/listen/music/discovery/mv/detail");
        answer("/listen/music/discovery/mv/detail", "{\"status\":0,\"error\":\"busy\"}");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.mv_list_main_title).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        final ListView specials = waitFor(() -> {
            ListView list = (ListView) FragmentLauncher.getHost().getCurrentFragment()
                    .getView().findViewById(R.id.mv_sub_fragment_base_list_view);
            return list != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() ? list : null;
        });
        specials.performItemClick(null, specials.getHeaderViewsCount(), 0);
        final MVDetailFragment detail = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment()
                instanceof MVDetailFragment ? (MVDetailFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        final android.view.View error = detail.getView().findViewById(R.id.mv_detail_error);
        final android.view.View loading = detail.getView().findViewById(R.id.loading_progress);
        waitFor(() -> error.getVisibility() == android.view.View.VISIBLE ? error : null);

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        detail.getView().findViewById(R.id.retry_btn).performClick();
        waitFor(() -> loading.getVisibility() == android.view.View.GONE ? loading : null);
        assertEquals(android.view.View.GONE, loading.getVisibility());
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
    }
}
