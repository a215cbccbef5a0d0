package com.zaltatro.android.netmusic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.netmusic.bills.SpecialDetailFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * From the main screen's search entry: a word searched and the playlist tab picked, a playlist
 * found opens its page with its songs from the server in the settings, and a song tapped there plays.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTabsTest {
    private HttpServer server;
    private final StringBuilder asked = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/search/song", exchange -> answer(exchange,
                "{\"status\":1,\"data\":{\"total\":0,\"info\":[]}}"));
        server.createContext("/listen/music/search/song/recommend", exchange -> answer(exchange,
                "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"specialid\":5,\"specialname\":\"Songs of the Sea\","
                        + "\"singername\":\"Lin\",\"imgurl\":\"\",\"intro\":\"\",\"publishtime\":\"2015-01-01\",\"suid\":1,"
                        + "\"slid\":2,\"playcount\":10,\"collectcount\":3}]}}"));
        server.createContext("/listen/music/special/detail", exchange -> answer(exchange,
                "{\"status\":\"1\",\"data\":{\"total\":2,\"info\":[{\"filename\":\"Lin - Tide\",\"filesize\":1000,"
                        + "\"hash\":\"h1\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,\"m4afilesize\":0,"
                        + "\"320hash\":\"\",\"320filesize\":0},{\"filename\":\"Lin - Shore\",\"filesize\":1000,"
                        + "\"hash\":\"h2\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,\"m4afilesize\":0,"
                        + "\"320hash\":\"\",\"320filesize\":0}]}}"));
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private void answer(HttpExchange exchange, String json) throws IOException {
        synchronized (asked) {
            asked.append(exchange.getRequestURI()).append('\n');
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 250; i++) {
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

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    /** Searches "Sea", picks the tab with that title and gives the row of its list that shows the text. */
    private View searchInTab(int tabTitle, int listId, final String shown) throws Exception {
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
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Sea");
        search.getView().findViewById(R.id.search_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) search.getView().findViewById(R.id.main_indicator);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (findText(tabs.getChildAt(i), search.getString(tabTitle)) != null) {
                tabs.getChildAt(i).performClick();
            }
        }
        final ListView list = (ListView) search.getView().findViewById(listId);
        return waitFor(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) != null && adapter.getItemViewType(i) != ListAdapter.IGNORE_ITEM_VIEW_TYPE) {
                    View row = adapter.getView(i, null, list);
                    if (findText(row, shown) != null) {
                        return row;
                    }
                }
            }
            return null;
        });
    }

    @Test
    public void thePlaylistTabListsThePlaylistsFoundAndOneOpensItsPage() throws Exception {
        View row = searchInTab(R.string.search_special, R.id.listview_search_bill, "Songs of the Sea");
        assertNotNull("no playlist row", row);
        row.findViewById(R.id.bill_left).performClick();
        Fragment page = waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof SpecialDetailFragment
                && FragmentLauncher.getHost().getCurrentFragment().getView() != null
                ? FragmentLauncher.getHost().getCurrentFragment() : null);
        assertNotNull("the playlist's page did not open", page);
        assertEquals("Songs of the Sea", page.getArguments().getString("playlist_name"));
        assertEquals(5, page.getArguments().getInt("specialid"));
        assertEquals(2, page.getArguments().getInt("list_id"));
        assertEquals(1, page.getArguments().getInt("list_user_id"));
        final ListView songs = (ListView) page.getView().findViewById(android.R.id.list);
        assertNotNull("the playlist's songs are not listed", waitFor(() -> songs.getAdapter() != null
                && songs.getCount() == songs.getHeaderViewsCount() + songs.getFooterViewsCount() + 2 ? songs : null));
        assertTrue(asked.toString(), asked.toString().contains("/listen/music/special/detail?"));
        assertTrue(asked.toString(), asked.toString().contains("specialid=5"));
        int first = songs.getHeaderViewsCount();
        songs.performItemClick(songs.getAdapter().getView(first, null, songs), first, first);
        assertEquals("Lin - Tide", waitFor(() -> "Lin - Tide".equals(PlaybackServiceUtil.getDisplayName()) ? "Lin - Tide" : null));
    }
}
