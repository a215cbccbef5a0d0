package com.zaltatro.android.musiczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.database.KGPlayListDao;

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
import java.time.Duration;

/**
 * Signed in, 我的歌单 > a playlist's menu > 重命名 opens its edit page with its name, intro and tags; its tags row opens
 * the tag page with the server's recommended tags and the playlist's own tag chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTagsEditFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/musiczone/recom/tags", exchange -> {
            byte[] body = "{\"status\":\"1\",\"list\":[{\"typename\":\"心情\",\"tags\":[\"快乐\",\"安静\"]},{\"typename\":\"风格\",\"tags\":[\"流行\"]}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/music/zone/edit/playlist", exchange -> {
            byte[] body = "{\"status\":\"1\",\"sver\":2}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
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

    private static void idle() throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    @Test
    public void aPlaylistsEditPageOpensItsTagsWithTheRecommendedOnes() throws Exception {
        Playlist road = new Playlist();
        road.setName("Road");
        road.setIntro("For the car");
        road.setTags("安静");
        road.setListId(31);
        KGPlayListDao.addPlaylist(road);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.playlists_title).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getChildCount() == 0); i++) {
            idle();
            View page = FragmentLauncher.getHost().getCurrentFragment().getView();
            list = page == null ? null : (ListView) page.findViewById(android.R.id.list);
        }
        int at = 0;
        while (!"Road".equals(((Playlist) list.getAdapter().getItem(at)).getName())) {
            at++;
        }
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        row.findViewById(R.id.btn_more).performClick();
        idle();
        GridView menu = (GridView) list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(R.id.kg_playlist_grid_in_quickmenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.kg_song_rename).equals(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        idle();

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MyCloudPlayListEditFragment);
        View edit = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertEquals("Road", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
        assertEquals("For the car", ((TextView) edit.findViewById(R.id.playlist_intro_button)).getText().toString());
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.playlist_tag_list)).getChildCount());
        edit.findViewById(R.id.playlist_tags_layout).performClick();
        idle();

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof PlaylistTagsEditFragment);
        ExpandableListView tags = (ExpandableListView) FragmentLauncher.getHost().getCurrentFragment().getView()
                .findViewById(android.R.id.list);
        for (int i = 0; i < 200 && tags.getExpandableListAdapter() == null; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals(2, tags.getExpandableListAdapter().getGroupCount());
        assertEquals("心情", tags.getExpandableListAdapter().getGroup(0).toString());
    }

    /** 我的歌单 > the named playlist's menu > 重命名: its edit page. */
    private static MediaActivity openEditPage(String name) throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.playlists_title).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getChildCount() == 0); i++) {
            idle();
            View page = FragmentLauncher.getHost().getCurrentFragment().getView();
            list = page == null ? null : (ListView) page.findViewById(android.R.id.list);
        }
        int at = 0;
        while (!name.equals(((Playlist) list.getAdapter().getItem(at)).getName())) {
            at++;
        }
        list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(R.id.btn_more).performClick();
        idle();
        GridView menu = (GridView) list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(R.id.kg_playlist_grid_in_quickmenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.kg_song_rename).equals(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MyCloudPlayListEditFragment);
        return activity;
    }

    @Test
    public void tagsTheServerTookCloseTheTagPage() throws Exception {
        Playlist hike = new Playlist();
        hike.setName("Hike");
        hike.setTags("安静");
        hike.setListId(32);
        KGPlayListDao.addPlaylist(hike);
        openEditPage("Hike");
        FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.playlist_tags_layout).performClick();
        idle();
        PlaylistTagsEditFragment tagPage = (PlaylistTagsEditFragment) FragmentLauncher.getHost().getCurrentFragment();
        ExpandableListView tags = (ExpandableListView) tagPage.getView().findViewById(android.R.id.list);
        for (int i = 0; i < 200 && tags.getExpandableListAdapter() == null; i++) {
            idle();
        }
        tagPage.getView().findViewById(R.id.comm_title_right_text).performClick();
        for (int i = 0; i < 200 && FragmentLauncher.getHost().getCurrentFragment() == tagPage; i++) {
            idle();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MyCloudPlayListEditFragment);
    }
}
