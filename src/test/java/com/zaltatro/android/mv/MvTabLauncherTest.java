package com.zaltatro.android.mv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.main.MvTabLauncher;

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
import java.util.concurrent.Callable;

/** The MV page that the live shows' MV tabs open by class name: its MVs come from the server, a tapped one plays. */
@RunWith(RobolectricTestRunner.class)
public class MvTabLauncherTest {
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
        answer("/listen/music/mv/category/url", "{\"status\":1,\"errcode\":0,\"data\":{\"timestamp\":5,\"info\":["
                + "{\"parentid\":1,\"pname\":\"Language\",\"childs\":[{\"categoryid\":11,\"name\":\"Mandarin\",\"ids\":\"101\"}]}]}}");
        answer("/listen/music/mv/list/url", "{\"status\":1,\"data\":{\"total\":1,\"info\":["
                + "{\"filename\":\"Lin - Sea\",\"singername\":\"Lin\",\"hash\":\"abcdef123\",\"imgurl\":\"\",\"intro\":\"\"}]}}");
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

    private <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        return check.call();
    }

    @Test
    public void theMvTabListsTheServersMvsAndATappedOnePlays() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

        MvTabLauncher.openMvTab(0);
        final MVTabFragment page = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment()
                instanceof MVTabFragment ? (MVTabFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        final ListView mvs = waitFor(() -> {
            ListView list = (ListView) page.getView().findViewById(R.id.play_list);
            return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() ? list : null;
        });
        mvs.performItemClick(null, mvs.getHeaderViewsCount(), 0);

        MVPlaybackFragment player = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment()
                instanceof MVPlaybackFragment ? (MVPlaybackFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        assertEquals("abcdef123", player.getPlayingMv().getHash());
        final VideoView video = (VideoView) player.getView().findViewById(R.id.mv_playback_video);
        String uri = waitFor(() -> {
            Object u = Shadows.shadowOf(video).getVideoURIString();
            return u == null ? null : u.toString();
        });
        assertEquals("http://127.0.0.1/sea.mp4", uri);
    }

    /** A region opened from the recommend page (id 12) marks its own tag only: the language tag with id 1 stays unmarked. */
    @Test
    public void aRegionsIdMarksNoTagWhoseIdItOnlyContains() throws Exception {
        server.removeContext("/listen/music/mv/category/url");
        answer("/listen/music/mv/category/url", "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,\"info\":["
                + "{\"parentid\":1,\"pname\":\"Language\",\"childs\":[{\"categoryid\":11,\"name\":\"Mandarin\",\"ids\":\"1\"},"
                + "{\"categoryid\":13,\"name\":\"English\",\"ids\":\"3\"}]},"
                + "{\"parentid\":2,\"pname\":\"地区\",\"childs\":[{\"categoryid\":21,\"name\":\"Asia\",\"ids\":\"12\"}]}],"
                + "\"yeartag\":{\"pname\":\"Year\",\"child\":[{\"yname\":\"2010s\",\"year\":\"2010\"}]}}}");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

        android.os.Bundle region = new android.os.Bundle();
        region.putString(MVTabFragment.MVREC_IDS, "12");
        region.putString(MVTabFragment.MVREC_NAME, "Asia");
        region.putString(MVTabFragment.MVREC_SOURCE, "地区");
        FragmentLauncher.launch(MVTabFragment.class, region);
        final MVTabFragment page = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment()
                instanceof MVTabFragment ? (MVTabFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        final android.view.ViewGroup tags = waitFor(() -> {
            android.view.ViewGroup t = (android.view.ViewGroup) page.getView().findViewById(R.id.tag);
            return t != null && t.getChildCount() >= 5 ? t : null;
        });
        android.widget.AdapterView<?> language = (android.widget.AdapterView<?>) tags.getChildAt(0);
        android.widget.AdapterView<?> area = (android.widget.AdapterView<?>) tags.getChildAt(2); // rows stand between dividers
        int marked = titleColor(area, 1);
        assertEquals(marked, titleColor(language, 0));
        org.junit.Assert.assertNotEquals(marked, titleColor(language, 1));
    }

    private static int titleColor(android.widget.AdapterView<?> row, int position) {
        android.view.View cell = row.getAdapter().getView(position, null, row);
        return ((android.widget.TextView) cell.findViewById(R.id.title)).getCurrentTextColor();
    }
}
