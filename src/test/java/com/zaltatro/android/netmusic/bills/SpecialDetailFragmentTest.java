package com.zaltatro.android.netmusic.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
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
 * From the main screen's library hub, a playlist of the playlist tab opens its page with its songs
 * from the server in the settings, its bar offering only what the page does; signed out,
 * collecting it opens the sign-in screen, and once the user has signed in there the playlist is collected;
 * the title bar's 更多 opens the share panel for the list; the intro's 举报, signed out, opens the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialDetailFragmentTest {
    private HttpServer server;
    // the server answers the list's info 1.5 s after the songs, and the page handles both answers at once
    private static java.util.concurrent.CountDownLatch songsAnswered;
    private static java.util.concurrent.CountDownLatch infoAnswered;

    @Before
    public void startServer() throws Exception {
        songsAnswered = new java.util.concurrent.CountDownLatch(1);
        infoAnswered = new java.util.concurrent.CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/discovery/special", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"info\":[{\"specialid\":21,\"specialname\":\"Night\","
                    + "\"suid\":7,\"slid\":5}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/special/detail", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"timestamp\":1,\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\","
                    + "\"filesize\":1,\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,"
                    + "\"mvhash\":\"\",\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0,\"sqhash\":\"\","
                    + "\"sqfilesize\":0,\"feetype\":0,\"isfirst\":0}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            songsAnswered.countDown();
        });
        server.createContext("/listen/music/musiczone/playlist/info", exchange -> {
            try {
                songsAnswered.await(10, java.util.concurrent.TimeUnit.SECONDS);
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            byte[] body = ("{\"status\":\"1\",\"list\":[{\"title\":\"Night\",\"rid\":\"5\",\"oid\":7,\"oname\":\"Lin\","
                    + "\"orid\":5,\"type\":\"1\",\"icon\":\"\",\"tags\":\"\",\"intro\":\"Songs for the night\","
                    + "\"addtime\":\"2015-01-01 10:00:00\",\"lver\":\"1\",\"sver\":\"1\",\"source\":1}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            infoAnswered.countDown();
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        com.zaltatro.common.account.AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        Thread.sleep(20);
    }

    /** 乐库 > 歌单 > the first list, on Wi-Fi: the list's page once its songs are shown. */
    private static SpecialDetailFragment openPlaylist(MediaActivity activity) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.discovery_main).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        idle();
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        ((ViewGroup) page.findViewById(R.id.tab_indicator)).getChildAt(3).performClick();
        ListView playlists = null;
        for (int i = 0; i < 300 && (playlists == null || playlists.getAdapter() == null
                || playlists.getAdapter().getCount() <= playlists.getHeaderViewsCount() + playlists.getFooterViewsCount()); i++) {
            idle();
            playlists = (ListView) page.findViewById(R.id.kugou_special_gridview);
        }
        int first = playlists.getHeaderViewsCount();
        playlists.getAdapter().getView(first, null, playlists).findViewById(R.id.item_cover_more_area).performClick();
        idle();
        // the page's main thread runs on once the list's info is in too: it handles the songs' answer, then the info's
        infoAnswered.await(10, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(500);

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SpecialDetailFragment);
        SpecialDetailFragment playlist = (SpecialDetailFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView songs = playlist.getListDelegate().getListView();
        for (int i = 0; i < 300 && songs.getCount() <= songs.getHeaderViewsCount() + songs.getFooterViewsCount(); i++) {
            idle();
        }
        return playlist;
    }

    private static java.util.List<String> shownWords(View view) {
        java.util.List<String> words = new java.util.ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.addAll(shownWords(((ViewGroup) view).getChildAt(i)));
        }
        return words;
    }

    @Test
    public void aPlaylistOfTheHubOpensAndCollectingItSignedOutAsksToSignIn() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        SpecialDetailFragment playlist = openPlaylist(activity);
        ListView songs = playlist.getListDelegate().getListView();
        View row = songs.getAdapter().getView(songs.getHeaderViewsCount(), null, songs);
        assertEquals("Lin - Sea", ((TextView) row.findViewById(R.id.playlist_song_adapter_title_text)).getText().toString());
        // its menu offers what the page handles: no 评论, which it has no case for
        row.findViewById(R.id.playlist_song_adapter_more_button).performClick();
        android.widget.Adapter menu = ((android.widget.GridView) row.findViewById(R.id.playlist_song_adapter_menu_grid)).getAdapter();
        java.util.List<String> offered = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            offered.add(((android.view.MenuItem) menu.getItem(i)).getTitle().toString());
        }
        assertTrue(offered.toString(), offered.contains("K歌") && !offered.contains("评论"));

        View collect = playlist.getView().findViewById(R.id.play_bar_collect);
        assertEquals(View.VISIBLE, collect.getVisibility());
        // the bar shows the words of what the page does: play all, collect (its icon and word), manage
        assertEquals("[播放全部, 收藏, 管理]", shownWords(playlist.getView().findViewById(R.id.special_detail_fragment_edit_bar)).toString());

        collect.performClick();
        idle();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity", started.getComponent().getClassName());

        // the user signs in on the sign-in screen (the stand-in's test call) and closes it: the page goes on to collect
        android.app.Activity signIn = Robolectric.buildActivity(com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity.class,
                started).setup().get();
        com.zaltatro.common.account.AccountManager.signIn(99, "lin", "Lin", "t1", "");
        signIn.findViewById(R.id.kg_login_close).performClick();
        for (int i = 0; i < 300 && com.zaltatro.framework.database.KGPlayListDao.getPlaylistId(7, 5) <= 0; i++) {
            idle();
        }
        assertTrue(com.zaltatro.framework.database.KGPlayListDao.getPlaylistId(7, 5) > 0);
        assertEquals("已收藏歌单", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A list song on the phone (scanned): its menu's 设为铃声 offers the choices, and 来电铃声 sets its file. */
    @Test
    public void aSongOnThePhoneIsSetAsTheRingtoneFromItsMenu() throws Exception {
        android.app.Activity main = com.zaltatro.android.StartRunner.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        java.io.File song = new java.io.File(main.getFilesDir(), "Lin - Sea.mp3");
        new java.io.FileOutputStream(song).close();
        com.zaltatro.framework.service.util.PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        Robolectric.buildContentProvider(com.zaltatro.android.StartRunner.MediaStoreProvider.class).create("media");
        for (String step : new String[] {"乐库", "歌单", "Night", "#playlist_song_adapter_more_button", "设为铃声", "来电铃声"}) {
            main = com.zaltatro.android.StartRunner.press(main, step);
        }
        assertEquals("设置成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.database.Cursor ringtone = main.getContentResolver().query(android.media.RingtoneManager.getActualDefaultRingtoneUri(main,
                android.media.RingtoneManager.TYPE_RINGTONE), new String[] {"_data"}, null, null, null);
        assertTrue(ringtone.moveToFirst());
        assertEquals(song.getAbsolutePath(), ringtone.getString(0));
    }

    @Test
    public void theTitleBarsMoreOpensTheSharePanelForTheList() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        openPlaylist(activity).getView().findViewById(R.id.comm_title_extra).performClick();

        Intent panel = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltatro.android.share.KGMusicShareActivity", panel.getComponent().getClassName());
        com.zaltatro.framework.share.entity.ShareList list = panel.getParcelableExtra("list");
        assertEquals(21, list.getListId());
        assertEquals("Night", list.getTitle());
    }

    @Test
    public void theIntrosReportSignedOutOpensTheSignIn() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View intro = openPlaylist(activity).getView().findViewById(R.id.playlist_header_description);
        // the intro opens once the list's info is in
        for (int i = 0; i < 300 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            intro.performClick();
            idle();
        }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mz_info_report).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity", started.getComponent().getClassName());
    }
    /** Signed in from the open intro's 举报, a second 举报 reports as the signed-in user. */
    @Test
    public void theIntrosReportAfterSigningInSendsTheUser() throws Exception {
        final String[] report = new String[1];
        server.createContext("/listen/music/user/status/url", exchange -> {
            report[0] = exchange.getRequestURI().getQuery();
            byte[] body = "{\"status\":1,\"data\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View intro = openPlaylist(activity).getView().findViewById(R.id.playlist_header_description);
        for (int i = 0; i < 300 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            intro.performClick();
            idle();
        }
        View reportButton = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.mz_info_report);
        reportButton.performClick();
        com.zaltatro.common.account.AccountManager.signIn(99, "lin", "Lin", "t1", "");
        reportButton.performClick();
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.option1).performClick();
        for (int i = 0; i < 300 && report[0] == null; i++) {
            idle();
        }
        assertTrue(report[0], report[0].contains("userid=99"));
    }

    /** Retried twice after its songs failed, the list shows its favourite users' row once. */
    @Test
    public void aRetriedListShowsItsFavouriteUsersRowOnce() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger songAsks = new java.util.concurrent.atomic.AtomicInteger();
        server.removeContext("/listen/music/special/detail");
        server.createContext("/listen/music/special/detail", exchange -> {
            byte[] body = songAsks.incrementAndGet() <= 2 ? new byte[0]
                    : ("{\"status\":1,\"data\":{\"timestamp\":1,\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\","
                    + "\"filesize\":1,\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            songsAnswered.countDown();
        });
        server.createContext("/listen/music/musiczone/fav/users", exchange -> {
            byte[] body = ("{\"status\":\"1\",\"count\":3,\"list\":[{\"uid\":8,\"nickname\":\"Wu\",\"sex\":1,"
                    + "\"photo\":\"\",\"fav\":1,\"songnum\":2}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        android.app.Activity main = com.zaltatro.android.StartRunner.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (String step : new String[] {"乐库", "歌单", "Night", "#mv_sub_fragment_base_retry_button", "#mv_sub_fragment_base_retry_button"}) {
            main = com.zaltatro.android.StartRunner.press(main, step);
        }
        ListView songs = ((SpecialDetailFragment) FragmentLauncher.getHost().getCurrentFragment()).getListDelegate().getListView();
        for (int i = 0; i < 300 && songs.getCount() <= songs.getHeaderViewsCount() + songs.getFooterViewsCount(); i++) {
            idle();
        }
        int favRows = 0;
        for (int i = 0; i < songs.getHeaderViewsCount(); i++) {
            View header = songs.getAdapter().getView(i, null, songs);
            if (header.findViewById(2131365883) != null && ((TextView) header.findViewById(2131365883)).getText().toString().contains("3人收藏")) {
                favRows++;
            }
        }
        assertEquals(1, favRows);
    }
}
