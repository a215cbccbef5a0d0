package com.zaltatro.android.netmusic.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.android.record.activity.RecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * From the main screen's library, a singer of the singer tab opens the singer's page, which lists the singer's songs
 * from the server in the settings; a tapped song plays (the lyric search asks for "singer-song"), its K歌 opens the
 * karaoke record page; its play-all bar reads 播放全部 and plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class SingerDetailFragmentTest {
    private HttpServer server;
    private static MediaActivity activity;
    private final List<String> lyricSearches = new java.util.concurrent.CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/singer/song/url", exchange -> {
            byte[] body = ("{\"status\":\"1\",\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\",\"filesize\":1000,"
                    + "\"hash\":\"sg7001\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,\"m4afilesize\":0,"
                    + "\"320hash\":\"\",\"320filesize\":0}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/singer/list", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"singerid\":7,\"singername\":\"Lin\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/bills/list", exchange -> {
            byte[] body = "{\"status\":1,\"data\":{\"singerid\":7,\"singername\":\"Lin\",\"songcount\":1}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/lyricmodule/url/search", exchange -> {
            lyricSearches.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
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

    /** 乐库 > 歌手 > the first singer: its page's song list once it holds the server's song. */
    private static ListView openTheSingersPage() throws Exception {
        activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.discovery_main).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View hub = FragmentLauncher.getHost().getCurrentFragment().getView();
        ((ViewGroup) hub.findViewById(R.id.tab_indicator)).getChildAt(2).performClick();
        ListView singers = null;
        for (int i = 0; i < 300 && (singers == null || singers.getAdapter() == null
                || singers.getCount() <= singers.getHeaderViewsCount() + singers.getFooterViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            singers = (ListView) hub.findViewById(R.id.listview);
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        int row = singers.getHeaderViewsCount();
        singers.performItemClick(singers.getAdapter().getView(row, null, singers), row, row);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SingerDetailFragment.class, FragmentLauncher.getHost().getCurrentFragment().getClass());
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        return list;
    }

    /** Opens the first song's quick menu and picks the item with that title. */
    private static void pick(ListView list, String title) {
        int row = list.getHeaderViewsCount();
        list.getAdapter().getView(row, null, list).findViewById(R.id.menu_config_text).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        GridView menu = (GridView) list.getAdapter().getView(row, null, list).findViewById(R.id.quick_menu_grid);
        int item = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                item = i;
            }
        }
        assertTrue(item >= 0);
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the menu closes, then acts
    }

    /** A song's 分享 opens the share panel with the song's hash (the page's own id: the menu gave the shared op_share). */
    @Test
    public void aSongsShareOpensTheSharePanelWithItsHash() throws Exception {
        pick(openTheSingersPage(), "分享");
        android.content.Intent panel = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.zaltatro.android.share.KGMusicShareActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals("sg7001", ((com.zaltatro.framework.share.entity.ShareSong) panel.getParcelableExtra("song")).hash);
    }

    @Test
    public void theSingersSongsAreListed() throws Exception {
        ListView list = openTheSingersPage();
        KGSong song = (KGSong) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("sg7001", song.getHash());
        assertTrue(list.isShown());
        assertEquals("Lin - Sea", song.getDisplayName());
        int first = list.getHeaderViewsCount();
        for (int i = 0; i < 100 && list.getChildAt(first - list.getFirstVisiblePosition()) == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // the row on the screen: the page plays after the row's tap animation
        list.performItemClick(list.getChildAt(first - list.getFirstVisiblePosition()), first, first);
        for (int i = 0; i < 300 && (PlaybackServiceUtil.getCurKGSong() == null
                || !"sg7001".equals(PlaybackServiceUtil.getCurKGSong().getHash())); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        assertEquals("sg7001", PlaybackServiceUtil.getCurKGSong().getHash());

        // the main screen's 搜索歌词 searches the playing song's lyric by its singer and name
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.lyric_dialog_title_search_result).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Robolectric.buildActivity(com.zaltatro.android.lyric.LyricSearchResultDialog.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup();
        for (int i = 0; i < 200 && lyricSearches.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(lyricSearches.toString(), lyricSearches.get(0).contains("keyword=Lin-Sea&")
                || lyricSearches.get(0).endsWith("keyword=Lin-Sea"));
    }

    /** The play-all bar says what it does, and its press plays the singer's songs. */
    @Test
    public void thePlayAllBarSaysWhatItDoesAndPlaysTheSongs() throws Exception {
        openTheSingersPage();
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertEquals("播放全部", ((TextView) page.findViewById(R.id.normal_play_song_playall_tv)).getText().toString());
        page.findViewById(R.id.normal_play_song_playall_container).performClick();
        for (int i = 0; i < 300 && (PlaybackServiceUtil.getCurKGSong() == null
                || !"sg7001".equals(PlaybackServiceUtil.getCurKGSong().getHash())); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        assertEquals("sg7001", PlaybackServiceUtil.getCurKGSong().getHash());
    }

    /** A song's K歌 opens the karaoke record page, which asks the server for the accompaniment of "singer - song" by its hash. */
    @Test
    public void aSongsKaraokeActionOpensTheRecordPageAskingForItsAccompaniment() throws Exception {
        List<String> asked = new ArrayList<String>();
        server.createContext("/ktv/get_accompany", exchange -> {
            synchronized (asked) {
                asked.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        pick(openTheSingersPage(), "K歌");
        for (int i = 0; i < 200 && asked.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof RecordFragment);
        synchronized (asked) {
            List<String> params = Arrays.asList(asked.get(0).split("&"));
            assertTrue(asked.toString(), params.contains("fileName=Lin - Sea") && params.contains("hash=sg7001"));
        }
    }
}
