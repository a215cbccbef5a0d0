package com.zaltatro.android.mymusic.localmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.view.MenuItem;

import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.netmusic.discovery.ui.DiscoveryMainFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The main screen's 本地音乐 lists the songs of the local-music table, a tapped song plays, a song added to a playlist goes
 * from there into 我喜欢 by its name; empty, it offers the library.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocalMusicListFragmentTest {

    private MediaActivity activity;

    private ListView openTwoSongs() throws Exception {
        activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        for (String name : new String[] {"Lin - Sea", "Mo - Rain"}) {
            File song = new File(activity.getFilesDir(), name + ".mp3");
            new FileOutputStream(song).close();
            PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        }
        activity.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));

        openLocalMusic(activity);
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getCount() < list.getHeaderViewsCount() + 2); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof MyLocalMusicListFragment) {
                list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            }
        }
        return list;
    }

    @Test
    public void theLocalSongsAreListedAndATappedOnePlays() throws Exception {
        ListView list = openTwoSongs();
        assertEquals(list.getHeaderViewsCount() + 2, list.getCount() - list.getFooterViewsCount());

        int row = list.getHeaderViewsCount() + 1;
        LocalMusic tapped = (LocalMusic) list.getItemAtPosition(row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(tapped.getDisplayName(), PlaybackServiceUtil.getDisplayName());
    }

    /** 随机播放全部 plays a song of the list (the button's click went to a play-all that took no local rows). */
    @Test
    public void thePlayAllButtonPlaysAListedSong() throws Exception {
        openTwoSongs();
        activity.findViewById(R.id.play_bar_play_all).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(PlaybackServiceUtil.getDisplayName()),
                java.util.Arrays.asList("Lin - Sea", "Mo - Rain").contains(PlaybackServiceUtil.getDisplayName()));
    }

    /** A tap on the title scrolls to the top (the search's list, not set up before a search, stopped the app). */
    @Test
    public void aTapOnTheTitleScrollsToTheTop() throws Exception {
        ListView list = openTwoSongs();
        activity.findViewById(R.id.comm_title_text).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getFirstVisiblePosition());
    }

    /** A tap on the count line under the list opens nothing (it was taken for a song, 歌曲文件不存在). */
    @Test
    public void aTapOnTheCountLineOpensNothing() throws Exception {
        ListView list = openTwoSongs();
        tap(list.getChildAt(list.getChildCount() - 1));

        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    private static void tapMenuItem(ListView list, int row, String title) {
        GridView menu = (GridView) list.getAdapter().getView(row, null, list).findViewById(R.id.quickMenuGrid);
        int index = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                index = i;
            }
        }
        assertTrue(title, index >= 0);
        menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, index);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The row's quick menu item 下载 reaches the list's download action: on the mobile network its confirmation, whose
     * 继续下载 downloads the song (of the service's hash) from the song-file server.
     */
    @Test
    public void theQuickMenusDownloadAsksBeforeUsingMobileDataThenDownloads() throws Exception {
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            ListView list = openTwoSongs();
            int row = list.getHeaderViewsCount();
            // the song is the service's: its row carries the service's hash
            LocalMusic song = (LocalMusic) list.getItemAtPosition(row);
            com.zaltatro.framework.database.LocalMusicDao.deleteLocalMusic(song);
            song.setHash("c0ffee");
            com.zaltatro.framework.database.LocalMusicDao.save(song);
            song.setHash(null);
            list.getAdapter().getView(row, null, list).findViewById(R.id.menu_button).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            tapMenuItem(list, row, "下载");

            android.app.AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("继续下载", question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
            question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 200 && !asked.toString().contains("songfile?hash=c0ffee"); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertTrue(asked.toString(), asked.toString().contains("songfile?hash=c0ffee"));
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    /** The row's 更多 offers the page's other song actions: its 发送 hands the song's file to the system's share. */
    @Test
    public void theQuickMenusMoreOffersTheOtherActions() throws Exception {
        ListView list = openTwoSongs();
        int row = list.getHeaderViewsCount();
        list.getAdapter().getView(row, null, list).findViewById(R.id.menu_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tapMenuItem(list, row, "更多");
        tapMenuItem(list, row, "发送");

        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** 更多 > 添加到歌单 puts the song in a playlist; that playlist's 收藏 then lists it in 我喜欢 by its name. */
    @Test
    public void aSongAddedToAPlaylistGoesIntoTheFavouritesByItsName() throws Exception {
        Playlist road = new Playlist();
        road.setName("Road");
        KGPlayListDao.addPlaylist(road);
        Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        File song = new File(main.getFilesDir(), "Lin - Sea.mp3");
        new FileOutputStream(song).close();
        PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        main.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
        for (String step : new String[] {"本地音乐", "#menu_button", "更多", "添加到歌单", "Road", "<", "我的歌单", "Road",
                "#playlist_song_adapter_more_button", "收藏", "<", "<", "我喜欢"}) {
            StartRunner.press(main, step);
        }
        View favourites = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertTrue(StartRunner.find(favourites, "Lin - Sea") != null);
    }

    /** 更多 > K歌 opens the karaoke record page, which asks for that song's accompaniment, "Lin - Sea". */
    @Test
    public void theQuickMenusKaraokeAsksForThatSongsAccompaniment() throws Exception {
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/get_accompany", exchange -> {
            asked.add(java.net.URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
            Shadows.shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
            File song = new File(main.getFilesDir(), "Lin - Sea.mp3");
            new FileOutputStream(song).close();
            PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
            main.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
            for (String step : new String[] {"本地音乐", "#menu_button", "更多", "K歌"}) {
                StartRunner.press(main, step);
            }
            assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof com.zaltatro.ktv.android.record.activity.RecordFragment);
            assertTrue(asked.toString(), java.util.Arrays.asList(asked.get(0).split("&")).contains("fileName=Lin - Sea"));
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    /** 编辑: a checked song is deleted from the edit bar. */
    @Test
    public void aCheckedSongIsDeletedFromTheEditBar() throws Exception {
        ListView list = openTwoSongs();
        activity.findViewById(R.id.play_bar_edit_entry).performClick();
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        // the checked row's box looks ticked: its box draws another shape than the unchecked row's
        assertNotSame(((android.widget.CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.playlist_song_adapter_check_box)).getButtonDrawable().getCurrent().getConstantState(),
                ((android.widget.CheckBox) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.playlist_song_adapter_check_box)).getButtonDrawable().getCurrent().getConstantState());
        activity.findViewById(R.id.edit_bar_delete).performClick();
        for (int i = 0; i < 200 && list.getCount() - list.getFooterViewsCount() > list.getHeaderViewsCount() + 1; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(list.getHeaderViewsCount() + 1, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void theTitlesSearchFindsASongByItsName() throws Exception {
        openTwoSongs();
        activity.findViewById(R.id.comm_title_search).performClick();
        ((EditText) activity.findViewById(R.id.local_search_input)).setText("rain");
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }

        ListView results = (ListView) activity.findViewById(R.id.local_search_list);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Mo - Rain", ((LocalMusic) results.getAdapter().getItem(0)).getDisplayName());
    }

    /** A found song's quick menu 传歌 opens the Wi-Fi transfer screen with that song's file. */
    @Test
    public void aFoundSongsTransferOpensTheTransferScreen() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        openTwoSongs();
        activity.findViewById(R.id.comm_title_search).performClick();
        ((EditText) activity.findViewById(R.id.local_search_input)).setText("sea");
        ListView results = (ListView) activity.findViewById(R.id.local_search_list);
        for (int i = 0; i < 200 && results.getAdapter().getCount() != 1; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        LocalMusic found = (LocalMusic) results.getAdapter().getItem(0);
        results.getAdapter().getView(0, null, results).findViewById(R.id.list_item_local_audio_more_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        GridView menu = (GridView) results.getAdapter().getView(0, null, results)
                .findViewById(R.id.ring_folder_song_item_quick_menu_grid);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("传歌".contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment",
                started.getComponent().getClassName());
        assertEquals(found.getFileId(), started.getLongExtra("songFileId", -1));
    }

    @Test
    public void theSingerTabShowsItsOwnList() throws Exception {
        openTwoSongs();
        TabPageIndicator tabs = (TabPageIndicator) activity.findViewById(R.id.local_music_tab_indicator);
        tabs.getTabAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ListView singers = (ListView) activity.findViewById(R.id.local_music_artist_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_music_singer_panel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.local_music_song_panel).getVisibility());
        assertTrue(singers.isShown());
        assertEquals(2, singers.getCount() - singers.getHeaderViewsCount() - singers.getFooterViewsCount());
    }

    /** 歌手 > a tapped singer (a finger's tap: its row holds a play button) opens the singer's songs; a tapped one plays. */
    @Test
    public void aTappedSingerOpensItsSongsAndOnePlays() throws Exception {
        openTwoSongs();
        ((TabPageIndicator) activity.findViewById(R.id.local_music_tab_indicator)).getTabAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView singers = (ListView) activity.findViewById(R.id.local_music_artist_list);
        tap(singers.getChildAt(singers.getHeaderViewsCount()));

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MyLocalMusicSortedListFragment);
        ListView songs = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
        for (int i = 0; i < 200 && songs.getChildCount() <= songs.getHeaderViewsCount(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        tap(songs.getChildAt(songs.getHeaderViewsCount()));

        assertEquals("Lin - Sea", PlaybackServiceUtil.getDisplayName());
    }

    /** 文件夹 > a tapped folder lists its songs (the page was given the folder's name, not its path, and listed none). */
    @Test
    public void aTappedFolderListsItsSongs() throws Exception {
        openTwoSongs();
        ((TabPageIndicator) activity.findViewById(R.id.local_music_tab_indicator)).getTabAt(3).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView folders = (ListView) activity.findViewById(R.id.local_music_folder_list);
        tap(folders.getChildAt(folders.getHeaderViewsCount()));

        ListView songs = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
        for (int i = 0; i < 100 && songs.getCount() - songs.getHeaderViewsCount() - songs.getFooterViewsCount() < 2; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(2, songs.getCount() - songs.getHeaderViewsCount() - songs.getFooterViewsCount());
    }

    /**
     * 专辑 lists the albums of the scanned songs (name, singer, count); a tapped album opens its songs only (the
     * row's layout 2130903051 was missing, the number fell on another layout and the tab stopped the app; then the rows
     * were grouped by album name while the album's page takes the songs of its album id, which the server's match gives:
     * a song of Blue's album whose file names no album was left out of its row and listed by its page).
     */
    @Test
    public void theAlbumTabListsTheScannedAlbumsAndATappedOneOpensItsSongs() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/local/music/albums", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":[{\"name\":\"Sea\",\"match\":1,\"albumid\":11,\"singer\":\"Lin\"},"
                    + "{\"name\":\"Sky\",\"match\":1,\"albumid\":11,\"singer\":\"Lin\"},"
                    + "{\"name\":\"Rain\",\"match\":1,\"albumid\":12,\"singer\":\"Mo\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File music = new File(android.os.Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        for (String name : new String[] {"Lin - Sea", "Lin - Sky", "Mo - Rain"}) {
            File song = new File(music, name + ".mp3");
            FileOutputStream out = new FileOutputStream(song);
            out.write(new byte[] {0x49, 0x44, 0x33, 3, 0, 0, 0, 0, 0, 0});
            out.close();
            // Sky's file names no album: the server's match puts it in Sea's
            if (!name.endsWith("Sky")) {
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(),
                        android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM, name.startsWith("Lin") ? "Blue" : "Grey");
            }
        }
        try {
            Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
            for (String step : new String[] {"扫描歌曲", "全盘扫描", "#save_button", "专辑"}) {
                StartRunner.press(main, step);
            }
            View albums = main.findViewById(R.id.local_music_album_list);
            View row = (View) StartRunner.find(albums, "Blue").getParent();
            assertEquals("Lin", ((android.widget.TextView) row.findViewById(R.id.local_music_header_text)).getText().toString());
            assertEquals("2首", ((android.widget.TextView) row.findViewById(R.id.local_album_item_count)).getText().toString());
            row = (View) StartRunner.find(albums, "Grey").getParent();
            assertEquals("1首", ((android.widget.TextView) row.findViewById(R.id.local_album_item_count)).getText().toString());

            StartRunner.press(main, "Blue");
            View songs = FragmentLauncher.getHost().getCurrentFragment().getView();
            assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MyLocalMusicSortedListFragment);
            assertTrue(StartRunner.find(songs, "Lin - Sea") != null && StartRunner.find(songs, "Lin - Sky") != null);
            assertEquals(null, StartRunner.find(songs, "Mo - Rain"));
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    /** 歌手 > a singer > back: 本地音乐 shows its 歌手 tab with the singers, not a loading 歌曲 tab. */
    @Test
    public void backFromASingersSongsTheSingerTabShowsItsSingers() throws Exception {
        openTwoSongs();
        ((TabPageIndicator) activity.findViewById(R.id.local_music_tab_indicator)).getTabAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView singers = (ListView) activity.findViewById(R.id.local_music_artist_list);
        tap(singers.getChildAt(singers.getHeaderViewsCount()));
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MyLocalMusicSortedListFragment);
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MyLocalMusicListFragment);
        assertTrue(singers.isShown() && StartRunner.find(singers, "Mo") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.local_music_song_panel).getVisibility());
    }

    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void anEmptyListOpensTheLibrary() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        openLocalMusic(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.local_music_empty_discovery).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof DiscoveryMainFragment);
    }

    private static void openLocalMusic(MediaActivity activity) {
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.local_music_title).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
    }
}
