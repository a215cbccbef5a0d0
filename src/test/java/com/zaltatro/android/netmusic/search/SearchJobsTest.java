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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.TabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * From the main screen's entry: a word searched gives the songs, MVs, albums, playlists and lyrics the server in the settings
 * finds, a found song that plays has its lyric searched by its singer and name; an empty word is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private HttpServer server;
    private String askedWord;
    private final java.util.List<String> lyricSearches = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** The tabs' answers wait while it is closed. */
    private volatile java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(0);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/search/song", exchange -> {
            askedWord = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\",\"singername\":\"Lin\","
                    + "\"filesize\":3000,\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":240,\"isnew\":0,"
                    + "\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0,\"mvhash\":\"\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answer("/listen/music/search/mv/url", "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea MV\","
                + "\"singername\":\"Lin\",\"hash\":\"mv1\",\"imgurl\":\"\"}]}}");
        answer("/listen/music/search/album/url", "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"albumid\":5,"
                + "\"albumname\":\"Sea Album\",\"singername\":\"Lin\",\"imgurl\":\"\",\"intro\":\"\",\"publishtime\":\"2014-01-01\","
                + "\"singerid\":3}]}}");
        answer("/listen/music/search/song/recommend", "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"specialid\":9,"
                + "\"specialname\":\"Sea Playlist\",\"singername\":\"Lin\",\"imgurl\":\"\",\"intro\":\"\",\"publishtime\":\"\","
                + "\"suid\":1,\"slid\":2,\"playcount\":10,\"collectcount\":1}]}}");
        answer("/listen/music/search/lyric/url", "{\"status\":1,\"data\":{\"total\":1,\"timestamp\":1,\"info\":[{"
                + "\"filename\":\"Lin - Sea Lyric\",\"singername\":\"Lin\",\"hash\":\"ly1\",\"duration\":240,"
                + "\"m4afilesize\":0,\"lyric\":\"the sea is wide\"}]}}");
        server.createContext("/listen/lyricmodule/url/search", exchange -> {
            lyricSearches.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private void answer(String path, final String json) {
        server.createContext(path, exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** The texts that the list's rows show. */
    private static String rowTexts(ListView list) {
        StringBuilder texts = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collectTexts(adapter.getView(i, null, list), texts);
        }
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
        com.zaltatro.framework.service.util.PlaybackServiceUtil.clearQueue();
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
        return waitFor(() -> FragmentLauncher.getHost().getCurrentFragment() instanceof SearchMainFragment
                ? (SearchMainFragment) FragmentLauncher.getHost().getCurrentFragment() : null);
    }

    @Test
    public void aWordGivesTheSongsTheServerFinds() throws Exception {
        final SearchMainFragment search = openSearch();
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("夏天");
        search.getView().findViewById(R.id.search_button).performClick();
        final ListView results = (ListView) search.getView().findViewById(R.id.kg_search_results_list);
        String shown = waitFor(() -> {
            ListAdapter adapter = results.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object row = adapter.getItem(i);
                if (row instanceof KGSong && "Lin - Sea".equals(((KGSong) row).getDisplayName())) {
                    return ((KGSong) row).getDisplayName();
                }
            }
            return null;
        });
        assertEquals("Lin - Sea", shown);
        // the word reaches the server encoded once: its query decodes to the word itself
        assertTrue(askedWord, askedWord.contains("keyword=夏天"));
        // the first search shows its rows, no other tab picked
        assertTrue(results.isShown());
    }

    @Test
    public void eachTabShowsWhatTheServerFindsForTheWord() throws Exception {
        final SearchMainFragment search = openSearch();
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Sea");
        search.getView().findViewById(R.id.search_button).performClick();
        final TabPageIndicator tabs = (TabPageIndicator) search.getView().findViewById(R.id.main_indicator);
        int[] lists = {R.id.listview_search_mv, R.id.search_album_list, R.id.listview_search_bill, R.id.result_list};
        String[] found = {"Sea MV", "Sea Album", "Sea Playlist", "Sea Lyric"};
        for (int tab = 1; tab <= 4; tab++) {
            tabs.getTabAt(tab).performClick();
            final ListView list = (ListView) search.getView().findViewById(lists[tab - 1]);
            final String name = found[tab - 1];
            String shown = waitFor(() -> rowTexts(list).contains(name) ? name : null);
            assertEquals("tab " + tab + ": " + rowTexts(list), name, shown);
        }
    }

    /** The word cleared while the tab's answer is on its way: the answer that then comes is not shown. */
    private void assertALateAnswerAfterAClearIsNotShown(int tab, int listId, String name) throws Exception {
        SearchMainFragment search = openSearch();
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Sea");
        search.getView().findViewById(R.id.search_button).performClick();
        gate = new java.util.concurrent.CountDownLatch(1);
        ((TabPageIndicator) search.getView().findViewById(R.id.main_indicator)).getTabAt(tab).performClick();
        search.getView().findViewById(R.id.clean_button).performClick();
        gate.countDown();
        java.util.concurrent.CountDownLatch handled = new java.util.concurrent.CountDownLatch(1);
        new android.os.Handler(search.getWorkLooper()).post(handled::countDown);
        assertTrue(handled.await(10, java.util.concurrent.TimeUnit.SECONDS));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String shown = rowTexts((ListView) search.getView().findViewById(listId));
        assertTrue(shown, !shown.contains(name));
    }

    @Test
    public void aLateMvAnswerAfterAClearIsNotShown() throws Exception {
        assertALateAnswerAfterAClearIsNotShown(1, R.id.listview_search_mv, "Sea MV");
    }

    @Test
    public void aLateAlbumAnswerAfterAClearIsNotShown() throws Exception {
        assertALateAnswerAfterAClearIsNotShown(2, R.id.search_album_list, "Sea Album");
    }

    @Test
    public void aLatePlaylistAnswerAfterAClearIsNotShown() throws Exception {
        assertALateAnswerAfterAClearIsNotShown(3, R.id.listview_search_bill, "Sea Playlist");
    }

    /** An MV answer whose entry lacks a field the tab reads (its cover) fails the MV tab: its retry shows, not an empty list. */
    @Test
    public void anMvAnswerMissingAFieldOffersTheRetry() throws Exception {
        server.removeContext("/listen/music/search/mv/url");
        answer("/listen/music/search/mv/url", "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea MV\","
                + "\"singername\":\"Lin\",\"hash\":\"mv1\"}]}}");
        final SearchMainFragment search = openSearch();
        ((EditText) search.getView().findViewById(R.id.search_input)).setText("Sea");
        search.getView().findViewById(R.id.search_button).performClick();
        ((TabPageIndicator) search.getView().findViewById(R.id.main_indicator)).getTabAt(1).performClick();
        final View retry = search.getView().findViewById(R.id.error);
        assertEquals(Boolean.TRUE, waitFor(() -> retry.isShown() ? Boolean.TRUE : null));
    }

    @Test
    public void aFoundSongThatPlaysHasItsLyricSearchedByItsName() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"搜索", "=Sea", "#search_button", "Lin - Sea", "<", "<", "搜索歌词"}) {
            StartRunner.press(main, step);
        }
        assertEquals(Boolean.TRUE, waitFor(() -> lyricSearches.isEmpty() ? null : Boolean.TRUE));
        assertTrue(lyricSearches.toString(), lyricSearches.get(0).matches(".*keyword=Lin-Sea(&.*)?"));
    }

    /** In the results, a phone song's 传歌 and a found song's 分享, picked in their menus, reach the page's handler. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void thePhoneSongsAndTheFoundSongsMenuPicksReachThePage() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File song = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "Lin - Sea.mp3");
        new java.io.FileOutputStream(song).close();
        com.zaltatro.framework.service.util.PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"搜索", "=Sea", "#search_button", "#frame_list_item_sq_ico_more"}) {
            StartRunner.press(main, step);
        }
        android.app.Activity transfer = StartRunner.press(main, "传歌");
        assertEquals("SingerSongWifiTransferFragment", transfer.getClass().getSimpleName());
        assertTrue(transfer.getIntent().getLongExtra("songFileId", 0) > 0);
        for (String step : new String[] {"<", "#frame_list_item_sq_ico_more@2"}) {
            StartRunner.press(main, step);
        }
        // the menu's second row (K歌) starts under the first row's two-line 下一首播放
        View menu = StartRunner.find(main.getWindow().getDecorView(), "#grid_menu_panel");
        assertTrue(StartRunner.find(menu, "K歌").getTop() >= StartRunner.find(menu, "下一首播放").getBottom());
        android.app.Activity panel = StartRunner.press(main, "分享");
        assertEquals("abc123", ((com.zaltatro.framework.share.entity.ShareSong) panel.getIntent().getParcelableExtra("song")).hash);
        for (String step : new String[] {"<", "#frame_list_item_sq_ico_more", "歌手"}) {
            StartRunner.press(main, step);
        }
        assertEquals("Lin", FragmentLauncher.getHost().getCurrentFragment().getArguments().getString("singer_search"));
    }

    /** A found song's menu: its first cell, 下一首播放, takes the press and queues the song. */
    @Test
    public void aFoundSongsFirstMenuCellQueuesIt() throws Exception {
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"搜索", "=Sea", "#search_button", "#frame_list_item_sq_ico_more", "下一首播放"}) {
            StartRunner.press(main, step);
        }
        assertEquals(1, com.zaltatro.framework.service.util.PlaybackServiceUtil.getQueueSize());
    }

    /** A found song put in 我喜欢 by its 添加到歌单 keeps its length and name there: 歌曲信息 shows 4:00, K歌 asks for "Lin - Sea". */
    @Test
    public void aFoundSongAddedToAListKeepsItsNameAndLength() throws Exception {
        final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
        server.createContext("/ktv/get_accompany", exchange -> {
            asked.add(java.net.URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"搜索", "=Sea", "#search_button", "#frame_list_item_sq_ico_more", "添加到歌单", "我喜欢", "<", "<",
                "我喜欢", "#playlist_song_adapter_more_button", "歌曲信息"}) {
            main = StartRunner.press(main, step);
        }
        assertEquals("歌手：Lin\n时长：4:00", Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (String step : new String[] {"OK", "#playlist_song_adapter_more_button", "K歌"}) {
            main = StartRunner.press(main, step);
        }
        assertTrue(asked.toString(), !asked.isEmpty() && java.util.Arrays.asList(asked.get(0).split("&")).contains("fileName=Lin - Sea"));
    }

    /** Phone songs put in 我喜欢, one by 本地音乐's 更多 > 添加到歌单 and one by 搜索's 收藏, keep their lengths there. */
    @Test
    public void phoneSongsPutInAListFromLocalMusicAndFromSearchKeepTheirLengths() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.util.Set<String> infos = new java.util.HashSet<String>();
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        // Mo - Rain alone on the card goes in by 本地音乐's menu, then Lin - Sea, scanned too, by 搜索's 收藏
        String[][] songs = {{"Mo - Rain", "180000", "本地音乐", "#menu_button", "更多", "添加到歌单"},
                {"Lin - Sea", "150000", "搜索", "=Sea", "#search_button", "#frame_list_item_sq_ico_more", "收藏"}};
        for (String[] song : songs) {
            java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/" + song[0] + ".mp3");
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), "ID3".concat(new String(new char[512])).getBytes("ISO-8859-1"));
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                    android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, song[1]);
            java.util.List<String> steps = new java.util.ArrayList<String>(java.util.Arrays.asList("扫描歌曲", "全盘扫描", "#save_button", "<"));
            steps.addAll(java.util.Arrays.asList(song).subList(2, song.length));
            steps.addAll(java.util.Arrays.asList("我喜欢", "<"));
            for (String step : steps) {
                // "<": back until the main screen shows (the save opens 本地音乐; the scan's page closes itself)
                while (step.equals("<") && (!(main instanceof MediaActivity) || FragmentLauncher.getHost().getCurrentFragment() != null)) {
                    main = StartRunner.press(main, step);
                }
                main = step.equals("<") ? main : StartRunner.press(main, step);
            }
        }
        main = StartRunner.press(main, "我喜欢");
        for (String row : new String[] {"@1", "@2"}) {
            main = StartRunner.press(StartRunner.press(main, "#playlist_song_adapter_more_button" + row), "歌曲信息");
            infos.add(Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            main = StartRunner.press(main, "OK");
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("歌手：Mo\n时长：3:00", "歌手：Lin\n时长：2:30")), infos);
    }

    /** A song that the user's scan (扫描歌曲 > 全盘扫描) put in: its 歌曲信息 in search shows its name, singer, length and place. */
    @Test
    public void aScannedSongsInfoInSearchShowsItsDetails() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File song = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/Lin - Sea.mp3");
        song.getParentFile().mkdirs();
        java.nio.file.Files.write(song.toPath(), "ID3".concat(new String(new char[512])).getBytes("ISO-8859-1"));
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "240000");
        android.app.Activity screen = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"扫描歌曲", "全盘扫描", "#save_button", "<", "<", "搜索", "=Sea", "#search_button",
                "#frame_list_item_sq_ico_more", "歌曲信息"}) {
            screen = StartRunner.press(screen, step);
        }
        org.robolectric.shadows.ShadowAlertDialog info = Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Lin - Sea", info.getTitle().toString());
        assertEquals("歌手：Lin\n时长：4:00\n位置：" + song.getAbsolutePath(), info.getMessage().toString());
    }

    @Test
    public void anEmptyWordIsRefused() throws Exception {
        SearchMainFragment search = openSearch();
        search.getView().findViewById(R.id.search_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(search.getString(R.string.tipsInputNull), ShadowToast.getTextOfLatestToast());
        assertEquals(null, askedWord);
    }

    /** A found song's + pressed just before 更多 opens the other phone songs plays that found song, not the phone song now in its row. */
    @Test
    public void aFoundSongAddedJustBeforeMoreOpensIsTheOneThatPlays() throws Exception {
        server.removeContext("/listen/music/search/song");
        answer("/listen/music/search/song", "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\","
                + "\"singername\":\"Lin\",\"filesize\":3000,\"hash\":\"fed789\",\"bitrate\":128,\"extname\":\"mp3\","
                + "\"duration\":240,\"isnew\":0,\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0,\"mvhash\":\"\"}]}}");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (int i = 1; i <= 5; i++) {
            java.io.File song = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "Lin - Sea " + i + ".mp3");
            new java.io.FileOutputStream(song).close();
            com.zaltatro.framework.service.util.PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        }
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"搜索", "=Sea", "#search_button"}) {
            main = StartRunner.press(main, step);
        }
        ListView results = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.kg_search_results_list);
        ListAdapter rows = ((android.widget.HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        int found = -1;
        int more = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            KGSong row = (KGSong) rows.getItem(i);
            found = "fed789".equals(row.getHash()) ? i : found;
            more = row.getFileId() == Long.MIN_VALUE ? i : more;
        }
        // 本地歌曲, three phone songs, 更多, 网络歌曲, the found song; 更多 puts the other two phone songs in its place
        assertEquals(6, found);
        results.setSelection(found + results.getHeaderViewsCount());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        results.getChildAt(found + results.getHeaderViewsCount() - results.getFirstVisiblePosition())
                .findViewById(R.id.frame_list_item_sq_ico_add).performClick();
        results.performItemClick(null, more + results.getHeaderViewsCount(), 0);
        KGSong playing = waitFor(() -> {
            KGSong current = com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurKGSong();
            return current != null && ("fed789".equals(current.getHash()) || current.getDisplayName().matches("Lin - Sea \\d")) ? current : null;
        });
        assertEquals("fed789", playing == null ? null : playing.getHash());
    }

    /** A phone song's + in the results plays that phone song (its file was looked up by the wrong id, and the player threw). */
    @Test
    public void aPhoneSongsAddInTheResultsPlaysIt() throws Exception {
        server.removeContext("/listen/music/search/song");
        answer("/listen/music/search/song", "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\","
                + "\"singername\":\"Lin\",\"filesize\":3000,\"hash\":\"fed789\",\"bitrate\":128,\"extname\":\"mp3\","
                + "\"duration\":240,\"isnew\":0,\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0,\"mvhash\":\"\"}]}}");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File song = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "Tam - Cove.mp3");
        new java.io.FileOutputStream(song).close();
        com.zaltatro.framework.service.util.PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"搜索", "=Cove", "#search_button", "#frame_list_item_sq_ico_add@1"}) {
            main = StartRunner.press(main, step);
        }
        KGSong playing = waitFor(() -> com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurKGSong());
        assertEquals(com.zaltatro.common.filemanager.service.util.FileServiceUtil.getFileByPath(song.getPath()).getFileId(),
                playing == null ? -1 : playing.getFileId());
    }

    /** The 更多 row under the first three phone songs is a bare load-more row: no add, menu or MV button. */
    @Test
    public void theMorePhoneSongsRowOffersNoSongButtons() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (int i = 1; i <= 4; i++) {
            java.io.File song = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "Bo - Reef " + i + ".mp3");
            new java.io.FileOutputStream(song).close();
            com.zaltatro.framework.service.util.PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        }
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"搜索", "=Reef", "#search_button"}) {
            main = StartRunner.press(main, step);
        }
        ListView results = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.kg_search_results_list);
        ListAdapter rows = ((android.widget.HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
        View more = null;
        for (int i = 0; i < rows.getCount(); i++) {
            more = "更多".equals(((KGSong) rows.getItem(i)).getDisplayName()) ? rows.getView(i, null, results) : more;
        }
        assertEquals(View.GONE, more.findViewById(R.id.frame_list_item_sq_ico_add).getVisibility());
    }
}
