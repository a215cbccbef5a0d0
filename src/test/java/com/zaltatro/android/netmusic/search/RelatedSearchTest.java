package com.zaltatro.android.netmusic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.ClassficationSpecialListFragment;
import com.zaltatro.android.StartRunner;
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
import java.util.concurrent.Callable;

/**
 * 搜索 > a word: the related grid above the results shows what the server relates to the word (a radio named by the
 * song search opens its song list; the singers of the related request, asked on the other tabs, open their page).
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedSearchTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/listen/music/search/song", "{\"status\":1,\"relative\":{\"priortype\":4,\"fm\":[{\"fmid\":5,\"fmname\":\"Sea FM\","
                + "\"imgurl\":\"\",\"fmtype\":2,\"bannerurl\":\"\"}]},\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\","
                + "\"singername\":\"Lin\",\"filesize\":3000,\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":240,"
                + "\"isnew\":0,\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0,\"mvhash\":\"\"}]}}");
        answer("/listen/music/bills/radio/songs", "{\"status\":1,\"data\":[{\"fmid\":5,\"fmtype\":2,\"offset\":\"20\",\"songs\":["
                + "{\"name\":\"Lin - Wave\",\"hash\":\"DEF456\",\"size\":1000,\"ext\":\"mp3\",\"time\":200,\"bitrate\":128,"
                + "\"320hash\":\"none\"}]}]}");
        answer("/listen/music/search/mv/url", "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea MV\","
                + "\"singername\":\"Lin\",\"hash\":\"mv1\",\"imgurl\":\"\"}]}}");
        answer("/listen/music/search/relative/info/url", "{\"status\":1,\"data\":{\"priortype\":2,\"singer\":[{\"singerid\":3,"
                + "\"singername\":\"Lin\",\"imgurl\":\"\",\"songcount\":10,\"albumcount\":2,\"mvcount\":1}]}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private void answer(String path, final String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private <T> T waitFor(Callable<T> check) throws Exception {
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

    private SearchMainFragment openSearch() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.search_header_text).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        final SearchMainFragment search = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof SearchMainFragment
                ? (SearchMainFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        waitFor(() -> search.getView().findViewById(R.id.search_recommend_list).isShown() ? search : null);
        return search;
    }

    @Test
    public void theRelatedRadioOpensItsSongs() throws Exception {
        final SearchMainFragment search = openSearch();
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Sea");
        search.getView().findViewById(R.id.search_button).performClick();
        final GridView grid = (GridView) search.getView().findViewById(R.id.search_hot_grid_child);
        View tile = waitFor(() -> grid.isShown() && grid.getAdapter().getCount() == 1 ? grid.getAdapter().getView(0, null, grid) : null);
        assertEquals("Sea FM", ((TextView) tile.findViewById(R.id.fmsl_Tv_Info_Title)).getText().toString());
        grid.performItemClick(tile, 0, 0);
        RadioSongListFragment radio = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof RadioSongListFragment
                ? (RadioSongListFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
        final ListView list = (ListView) radio.getView().findViewById(android.R.id.list);
        KGSong song = waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                ? (KGSong) list.getAdapter().getItem(list.getHeaderViewsCount()) : null);
        assertEquals("def456", song.getHash());
        assertTrue(list.isShown());
    }

    /** A related category opens its playlists: the grid shows them, with no empty line. */
    @Test
    public void theRelatedCategoryShowsItsPlaylists() throws Exception {
        server.removeContext("/listen/music/search/song");
        answer("/listen/music/search/song", "{\"status\":1,\"relative\":{\"priortype\":3,\"category\":[{\"categoryid\":9,"
                + "\"categoryname\":\"Pop\",\"imgurl\":\"\",\"bannerurl\":\"\"}]},\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\","
                + "\"singername\":\"Lin\",\"filesize\":3000,\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":240,"
                + "\"isnew\":0,\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0,\"mvhash\":\"\"}]}}");
        answer("/listen/music/classification/special/list", "{\"status\":\"1\",\"data\":{\"total\":1,\"info\":[{\"specialid\":21,"
                + "\"suid\":1,\"slid\":2,\"specialname\":\"Night\",\"singername\":\"Lin\",\"intro\":\"\",\"publishtime\":\"2014\",\"imgurl\":\"\"}]}}");
        final SearchMainFragment search = openSearch();
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Pop");
        search.getView().findViewById(R.id.search_button).performClick();
        final GridView grid = (GridView) search.getView().findViewById(R.id.search_hot_grid_child);
        View tile = waitFor(() -> grid.isShown() && grid.getAdapter().getCount() == 1 ? grid.getAdapter().getView(0, null, grid) : null);
        grid.performItemClick(tile, 0, 0);
        final View page = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof ClassficationSpecialListFragment
                ? FragmentLauncher.getHost().getCurrentFragment().getView() : null);
        final ListView list = (ListView) page.findViewById(android.R.id.list);
        assertTrue(Boolean.TRUE.equals(waitFor(() -> list.isShown() && StartRunner.find(list, "Night") != null ? true : null)));
        assertTrue(!page.findViewById(R.id.list_empty).isShown());
    }

    @Test
    public void anotherTabsRelatedSingerOpensTheSinger() throws Exception {
        final SearchMainFragment search = openSearch();
        ((TabPageIndicator) search.getView().findViewById(R.id.main_indicator)).getTabAt(1).performClick();
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Sea");
        search.getView().findViewById(R.id.search_button).performClick();
        final GridView grid = (GridView) search.getView().findViewById(R.id.search_hot_grid_child);
        View tile = waitFor(() -> grid.isShown() && grid.getAdapter().getCount() == 1 ? grid.getAdapter().getView(0, null, grid) : null);
        assertEquals("Lin", ((TextView) tile.findViewById(R.id.fmsl_Tv_Info_Title)).getText().toString());
        grid.performItemClick(tile, 0, 0);
        assertTrue(waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof SingerDetailFragment ? true : null));
    }
}
