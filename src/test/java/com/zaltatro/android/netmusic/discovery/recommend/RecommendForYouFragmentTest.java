package com.zaltatro.android.netmusic.discovery.recommend;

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
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.framework.database.PlaylistMusicDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Signed in with a song in 我喜欢, the library's recommend tab shows 个性化推荐 with the playlists that the server
 * recommends from that song; its 更多 opens the page of them, which lists them all.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendForYouFragmentTest {
    private HttpServer server;

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        new File(CommonConstants.REC_DETAIL_CACHE_PATH).delete();
        new File(CommonConstants.RECOMMEND_FOR_YOU_CACHE).delete();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/listen/music/discovery/rec/detail", "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":6,"
                + "\"info\":{\"entry\":[],\"song\":[],\"topic\":[]}}}");
        StringBuilder lists = new StringBuilder();
        for (String name : new String[]{"Dawn", "Noon", "Dusk", "Night"}) {
            lists.append(lists.length() == 0 ? "" : ",").append("{\"specialid\":").append(name.length() * 7).append(",\"specialname\":\"")
                    .append(name).append("\",\"play_count\":12500,\"suid\":7,\"slid\":5,\"from_hash\":\"h1\"}");
        }
        answer("/listen/music/recommend/for/you/url", "{\"status\":1,\"data\":{\"info\":[" + lists + "]}}");
        answer("/listen/music/special/detail", "{\"status\":1,\"data\":{\"timestamp\":1,\"total\":1,\"info\":[{\"filename\":"
                + "\"Lin - Sea\",\"filesize\":1,\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,"
                + "\"mvhash\":\"\",\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0,\"sqhash\":\"\",\"sqfilesize\":0}]}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(99, "lin", "Lin", "t1", "");
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        Thread.sleep(20);
    }

    private static Button more(View view) {
        if (view instanceof Button && view.getId() == R.id.discovery_rec_header_action_button && view.hasOnClickListeners()) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = more(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A recommended list opens with its songs, from its card on 推荐 and from 为你推荐 (the loader set the list's
     * ids and name under names that the pages don't read, so they opened as list 0 of user 0 with no songs and no name).
     */
    @Test
    public void aRecommendedListOpensWithItsSongsFromTheHubAndFromItsPage() throws Exception {
        KGMusic song = new KGMusic();
        song.setHash("h1");
        song.setDisplayName("Lin - Sea");
        PlaylistMusicDao.addMusic(1, song, "/test");
        android.app.Activity main = com.zaltatro.android.StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (String[] steps : new String[][] {{"乐库", "Dawn"}, {"<", "更多", "Night"}}) {
            for (String step : steps) {
                com.zaltatro.android.StartRunner.press(main, step);
            }
            com.zaltatro.android.netmusic.bills.SpecialDetailFragment list =
                    (com.zaltatro.android.netmusic.bills.SpecialDetailFragment) FragmentLauncher.getHost().getCurrentFragment();
            ListView songs = list.getListDelegate().getListView();
            View row = songs.getAdapter().getView(songs.getHeaderViewsCount(), null, songs);
            assertEquals("Lin - Sea", ((TextView) row.findViewById(R.id.playlist_song_adapter_title_text)).getText().toString());
            assertEquals(steps[steps.length - 1], ((TextView) list.getView().findViewById(R.id.comm_title_text)).getText().toString());
        }
    }

    @Test
    public void theRecommendTabsMoreOpensThePlaylistsRecommendedForTheUser() throws Exception {
        KGMusic song = new KGMusic();
        song.setHash("h1");
        song.setDisplayName("Lin - Sea");
        PlaylistMusicDao.addMusic(1, song, "/test");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.discovery_main).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Button more = null;
        for (int i = 0; i < 300 && more == null; i++) {
            idle();
            more = more(FragmentLauncher.getHost().getCurrentFragment().getView());
        }
        ListView hub = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
        StringBuilder cards = new StringBuilder();
        for (int i = 0; i < hub.getAdapter().getCount(); i++) {
            TextView title = (TextView) hub.getAdapter().getView(i, null, hub).findViewById(R.id.common_kg_item_card_title);
            cards.append(title == null ? "" : title.getText() + " ");
        }
        assertEquals("Dawn Noon Dusk ", cards.toString());
        more.performClick();
        idle();

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof RecommendForYouFragment);
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        for (int i = 0; i < 300 && page.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.GONE, page.findViewById(R.id.loading_layout).getVisibility());
        ListView list = (ListView) page.findViewById(R.id.listview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.recommend_playlist_name)).getText()).append(' ');
        }
        assertEquals("Dawn Noon Dusk Night ", names.toString());
    }
}
