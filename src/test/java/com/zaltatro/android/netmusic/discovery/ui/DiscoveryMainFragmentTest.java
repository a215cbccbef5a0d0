package com.zaltatro.android.netmusic.discovery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.bills.TagDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.android.netmusic.bills.newalbumpublish.NewAlbumPublishFragment;
import com.zaltatro.android.netmusic.bills.newsongpublish.NewSongPublishFragment;
import com.zaltatro.android.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.database.RecentPlayDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.fanxing.information.WheelView;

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
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * From the main screen's entry: the library hub opens on its recommend tab; the chart tab lists the
 * charts of the server in the settings, and a chart opens its song list, whose song plays from the song-file server
 * and is then recently played; the playlist and tag tabs list theirs,
 * and a tag opens its songs, one of which plays; the recommend tab's 新歌首发 card lists the new songs, one of which a touch on its row plays, and its 新碟上架 card the new albums, one of which opens.
 * Back on the hub from a card's page, its tab loads again; a tapped row shows as playing, the one played before as the others.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryMainFragmentTest {
    private HttpServer server;
    private final java.util.List<String> playlistPages = new java.util.concurrent.CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the recommend tab's answer is cached at one path for all tests and kept while the server's timestamp stays:
        // the test starts without another test's answer
        new java.io.File(com.zaltatro.common.constant.CommonConstants.REC_DETAIL_CACHE_PATH).delete();
        server.createContext("/listen/music/ranking/list", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"info\":[{\"rankid\":8888,\"rankname\":\"Top 500\","
                    + "\"ranktype\":2,\"intro\":\"weekly\",\"imgurl\":\"\",\"banner7url\":\"\","
                    + "\"songinfo\":[{\"songname\":\"Lin - Sea\"}]}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/ranking/song/list", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"timestamp\":1,\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\","
                    + "\"filesize\":1,\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,"
                    + "\"mvhash\":\"\",\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0,\"sqhash\":\"\","
                    + "\"sqfilesize\":0,\"feetype\":0,\"isfirst\":0}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/discovery/rec/tag/detail", exchange -> {
            byte[] body = "{\"status\":1,\"data\":{\"info\":[{\"id\":11,\"name\":\"Rock\"}]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/discovery/all/tag/detail", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"info\":[{\"id\":1,\"name\":\"Style\",\"children\":"
                    + "[{\"id\":12,\"name\":\"Jazz\",\"song_tag_id\":31}]}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/discovery/tag/song", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Jazz Night\","
                    + "\"filesize\":1,\"hash\":\"jz31\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/discovery/special", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            playlistPages.add(query.replaceAll(".*page=(\\d+).*", "$1"));
            // the first page holds two playlists, the second none: the list ends there
            byte[] body = (query.matches(".*page=1(&.*)?") ? "{\"status\":1,\"data\":{\"info\":[{\"specialid\":21,\"specialname\":\"Night\"},"
                    + "{\"specialid\":22,\"specialname\":\"Rain\"}]}}" : "{\"status\":1,\"data\":{\"info\":[]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // the recommend tab's new-song and new-album cards (three entries each) and their pages
        final String newSongs = "[{\"filename\":\"Lin - Sea\",\"songname\":\"Sea\",\"filesize\":1,\"hash\":\"ns1\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200},"
                + "{\"filename\":\"Lin - Sky\",\"songname\":\"Sky\",\"filesize\":1,\"hash\":\"ns2\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200},"
                + "{\"filename\":\"Lin - Rain\",\"songname\":\"Rain\",\"filesize\":1,\"hash\":\"ns3\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200}]";
        final String newAlbums = "[{\"albumid\":501,\"albumname\":\"Blue\",\"singername\":\"Lin\",\"intro\":\"\",\"publishtime\":\"2014-03-05\",\"imgurl\":\"\",\"singerid\":7},"
                + "{\"albumid\":502,\"albumname\":\"Green\",\"singername\":\"Lin\",\"intro\":\"\",\"publishtime\":\"2014-03-05\",\"imgurl\":\"\",\"singerid\":7},"
                + "{\"albumid\":503,\"albumname\":\"Red\",\"singername\":\"Lin\",\"intro\":\"\",\"publishtime\":\"2014-03-05\",\"imgurl\":\"\",\"singerid\":7}]";
        answer("/listen/music/discovery/rec/detail", "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,"
                + "\"info\":{\"entry\":[],\"song\":" + newSongs + ",\"album\":" + newAlbums + "}}}");
        answer("/listen/music/new/song", "{\"status\":1,\"data\":{\"timestamp\":1,\"total\":3,\"info\":" + newSongs + "}}");
        answer("/listen/music/new/album", "{\"status\":1,\"data\":{\"timestamp\":1,\"total\":3,\"info\":" + newAlbums + "}}");
        // an album's page: its two songs, its info
        final String more = ",\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0}";
        answer("/listen/music/album/detail", "{\"status\":\"1\",\"data\":{\"total\":2,\"info\":[{\"filename\":\"Lin - Sea\",\"filesize\":1,"
                + "\"hash\":\"ns1\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200" + more + ",{\"filename\":\"Lin - Sky\",\"filesize\":1,"
                + "\"hash\":\"ns2\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200" + more + "]}}");
        answer("/listen/music/bills/album/info", "{\"status\":1,\"data\":{\"albumid\":502,\"albumname\":\"Green\",\"singerid\":7,"
                + "\"singername\":\"Lin\",\"intro\":\"\",\"publishtime\":\"2014\",\"imgurl\":\"\",\"collectcount\":0,\"privilege\":0}}");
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

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        Thread.sleep(20);
    }

    private static View openHub() throws Exception {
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
        idle();
        return FragmentLauncher.getHost().getCurrentFragment().getView();
    }

    @Test
    public void theHubShowsRecommendAndTheChartTabListsTheCharts() throws Exception {
        View page = openHub();
        DiscoveryMainFragment hub = (DiscoveryMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        for (int i = 0; i < 300 && page.findViewById(R.id.bind_rec).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.bind_rec).getVisibility());
        assertTrue(hub.getChildFragmentManager().findFragmentById(R.id.bind_rec) instanceof DiscoveryRecFragment);

        ((ViewGroup) page.findViewById(R.id.tab_indicator)).getChildAt(1).performClick();
        ListView charts = null;
        for (int i = 0; i < 300 && (charts == null || charts.getAdapter() == null
                || charts.getAdapter().getCount() <= charts.getFooterViewsCount()); i++) {
            idle();
            charts = (ListView) page.findViewById(R.id.discovery_rank_listview);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.bind_rank).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bind_rec).getVisibility());
        View row = charts.getAdapter().getView(0, null, charts);
        assertEquals("Top 500", ((TextView) row.findViewById(R.id.name)).getText().toString());

        charts.performItemClick(row, 0, 0);
        idle();
        RankingSongListFragment chart = (RankingSongListFragment) FragmentLauncher.getHost().getCurrentFragment();
        assertEquals(8888, chart.getArguments().getInt("rank_id"));
        for (int i = 0; i < 300 && chart.getKGPullListDelegate().getAdapter() == null; i++) {
            idle();
        }
        assertEquals("Sea", ((KGSong) chart.getKGPullListDelegate().getAdapter().getItem(0)).getSongName());
        assertTrue(chart.getKGPullListDelegate().getListView().isShown());
        // the song (a hash, no address) plays from the song-file server of the settings, and 最近播放 lists it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty("zaltatro.server")
                + "/listen/common/url/songfile?hash=abc123"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ListView songs = chart.getKGPullListDelegate().getListView();
        int first = songs.getHeaderViewsCount();
        songs.performItemClick(songs.getAdapter().getView(first, null, songs), first, first);
        // the player is one for all tests: an earlier test's song may still play
        for (int i = 0; i < 300 && (!PlaybackServiceUtil.isPlaying() || !"abc123".equals(PlaybackServiceUtil.getCurrentHashvalue())); i++) {
            idle();
        }
        assertTrue(PlaybackServiceUtil.isPlaying());
        assertEquals("abc123", RecentPlayDao.getRecentPlayedMusics().get(0).getHash());

        chart.finish();
        idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() == hub);
        assertTrue(hub.getChildFragmentManager().findFragmentById(R.id.bind_rec) instanceof DiscoveryRecFragment);
    }

    @Test
    public void aTouchOnAChartRowOpensTheChart() throws Exception {
        // the row holds its play button (an ImageButton): the touch still goes to the list's item click
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(StartRunner.press(main, "乐库"), "排行榜"), "Top 500");
        RankingSongListFragment chart = (RankingSongListFragment) FragmentLauncher.getHost().getCurrentFragment();
        assertEquals(8888, chart.getArguments().getInt("rank_id"));
        assertEquals("Sea", ((KGSong) chart.getKGPullListDelegate().getAdapter().getItem(0)).getSongName());
    }

    /** A chart's volume picker shows its year and volume wheels; the newest year has no volume: a volume of the year below, confirmed, loads its songs. */
    @Test
    public void theVolumePickerLoadsThePickedVolume() throws Exception {
        server.removeContext("/listen/music/ranking/list");
        server.removeContext("/listen/music/ranking/song/list");
        answer("/listen/music/ranking/list", "{\"status\":1,\"data\":{\"info\":[{\"rankid\":8888,\"rankname\":\"Top 500\",\"ranktype\":2,\"isvol\":1,"
                + "\"intro\":\"weekly\",\"imgurl\":\"\",\"banner7url\":\"\",\"songinfo\":[{\"songname\":\"Lin - Sea\"}]}]}}");
        answer("/listen/music/ranking/staging", "{\"status\":1,\"data\":{\"timestamp\":9,\"info\":[{\"year\":\"2014\",\"vols\":[]},"
                + "{\"year\":\"2013\",\"vols\":[{\"volid\":\"13-52\",\"volname\":\"No. 52\"}]}]}}");
        server.createContext("/listen/music/ranking/song/list", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"timestamp\":1,\"total\":1,\"info\":[{\"filename\":\"Lin - "
                    + (exchange.getRequestURI().getQuery().contains("volid=13-52") ? "Rain" : "Sea")
                    + "\",\"filesize\":1,\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,"
                    + "\"mvhash\":\"\",\"m4afilesize\":0,\"320hash\":\"\",\"320filesize\":0,\"sqhash\":\"\",\"sqfilesize\":0,\"feetype\":0,\"isfirst\":0}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        main = StartRunner.press(StartRunner.press(StartRunner.press(StartRunner.press(main, "乐库"), "排行榜"), "Top 500"), "#change_staging");
        WheelView years = (WheelView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.year);
        assertTrue(years.isShown() && years.getHeight() > 0);
        // a finger drags the year wheel up one row, to 2013
        int row = Math.max(1, years.getHeight() / 5);
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 3 * row}, {MotionEvent.ACTION_MOVE, 2 * row}, {MotionEvent.ACTION_UP, 2 * row}}) {
            years.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 10, step[1], 0));
        }
        StartRunner.press(main, "确定");
        RankingSongListFragment chart = (RankingSongListFragment) FragmentLauncher.getHost().getCurrentFragment();
        assertEquals("Rain", ((KGSong) chart.getKGPullListDelegate().getAdapter().getItem(0)).getSongName());
    }

    /** A saved recommend answer cut short (the app stopped while writing it) is asked for again: the tab shows the server's cards. */
    @Test
    public void aSavedRecommendAnswerCutShortIsAskedAgain() throws Exception {
        java.io.File saved = new java.io.File(com.zaltatro.common.constant.CommonConstants.REC_DETAIL_CACHE_PATH);
        saved.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(saved)) {
            android.text.format.Time now = new android.text.format.Time();
            now.setToNow();
            out.write(com.zaltatro.common.utils.ByteUtils.longToBytes(now.toMillis(true) - 60000));
            out.write("{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timesta".getBytes(StandardCharsets.UTF_8));
        }
        // the new-song card lists the answer's songs
        assertTrue(card(openHub(), "Sea").isShown());
    }

    /** A chart song's K歌 opens the karaoke record page, which asks for that song's accompaniment: "singer - song" and its hash. */
    @Test
    public void aChartSongsKaraokeAsksForItsAccompaniment() throws Exception {
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
        server.createContext("/ktv/get_accompany", exchange -> {
            asked.add(java.net.URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (String step : new String[] {"乐库", "排行榜", "Top 500", "#menu_config_text", "K歌"}) {
            StartRunner.press(main, step);
        }
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof com.zaltatro.ktv.android.record.activity.RecordFragment);
        java.util.List<String> params = java.util.Arrays.asList(asked.get(0).split("&"));
        assertTrue(asked.toString(), params.contains("fileName=Lin - Sea") && params.contains("hash=abc123"));
    }

    @Test
    public void afterBackTheHubLoadsItsTabAgainAndACardOpens() throws Exception {
        // back on the hub from a card's page, its 推荐 tab shows its cards again
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(StartRunner.press(main, "乐库"), "新歌首发"), "<");
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof DiscoveryMainFragment);
        StartRunner.press(main, "新碟上架");
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof NewAlbumPublishFragment);
    }

    /** Back from a page opened over an album's page, the album's page shows its songs as it left them. */
    @Test
    public void backFromAPageOverItTheAlbumsPageShowsItsSongs() throws Exception {
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(StartRunner.press(main, "乐库"), "新碟上架"), "Green");
        View album = FragmentLauncher.getHost().getCurrentFragment().getView();
        FragmentLauncher.startFragment(NewSongPublishFragment.class, null);
        StartRunner.press(main, "<");
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof AlbumDetailFragment);
        assertTrue(album == FragmentLauncher.getHost().getCurrentFragment().getView() && album.isShown());
        assertTrue(StartRunner.find(album, "Lin - Sea") != null && StartRunner.find(album, "Lin - Sky") != null);
    }

    /** 新歌首发's floating bar's 收藏 collects the listed songs into a new list of the user's. */
    @Test
    public void theNewSongsFloatingBarCollectsTheSongs() throws Exception {
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(main, "乐库"), "新歌首发");
        // the bar floats over the list once the list is scrolled past its play-all header
        FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.collect_bar_layout_mini).performClick();
        idle();
        assertEquals("已成功收藏至我的歌单", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** 新歌首发's 华语, shown again after 欧美 twice, lists its songs: the other tab's clear emptied its cache. */
    @Test
    public void aNewSongTabShownAgainListsItsSongs() throws Exception {
        server.removeContext("/listen/music/new/song");
        server.createContext("/listen/music/new/song", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String singer = query.contains("type=2") ? "Adele" : "Lin";
            byte[] body = ("{\"status\":1,\"data\":{\"timestamp\":1,\"total\":1,\"info\":" + (query.contains("page=1")
                    ? "[{\"filename\":\"" + singer + " - Sea\",\"filesize\":1,\"hash\":\"" + singer + "\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200}]"
                    : "[]") + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(StartRunner.press(StartRunner.press(StartRunner.press(StartRunner.press(main, "乐库"),
                "新歌首发"), "欧美"), "华语"), "欧美"), "华语");
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertTrue(StartRunner.find(page, "Lin - Sea") != null && StartRunner.find(page, "Adele - Sea") == null);
    }

    @Test
    public void aTappedSongsRowShowsAsPlayingAndThePreviousOneAsTheOthers() throws Exception {
        // the lists redraw on the player's listchanged and changeto_stopstate
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(StartRunner.press(main, "乐库"), "新歌首发"), "Lin - Sky");
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        int others = ((ColorDrawable) rowOf(page, "Lin - Sea").getBackground()).getColor();
        assertNotEquals(others, ((ColorDrawable) rowOf(page, "Lin - Sky").getBackground()).getColor());
        StartRunner.press(main, "Lin - Rain");
        assertEquals("ns3", PlaybackServiceUtil.getCurKGSong().getHash());
        assertNotEquals(others, ((ColorDrawable) rowOf(page, "Lin - Rain").getBackground()).getColor());
        assertEquals(others, ((ColorDrawable) rowOf(page, "Lin - Sky").getBackground()).getColor());
    }

    @Test
    public void anAlbumsEditChecksItsSongsAndTheBarPlaysTheChecked() throws Exception {
        // 编辑 shows the rows' check boxes and the edit bar; a row tapped is checked, not played; 全选 checks all,
        // counted in the title; the bar's 播放 plays the checked songs; 完成 leaves
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(StartRunner.press(StartRunner.press(main, "乐库"), "新碟上架"), "Green"), "编辑");
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        StartRunner.press(main, "Lin - Sky");
        assertEquals("已选择1首", ((TextView) page.findViewById(R.id.actionbar_title_text)).getText().toString());
        StartRunner.press(main, "全选");
        assertEquals("已选择2首", ((TextView) page.findViewById(R.id.actionbar_title_text)).getText().toString());
        assertEquals("已选择2首", ((TextView) page.findViewById(R.id.edit_bar_title)).getText().toString());
        StartRunner.press(main, "#edit_bar_play");
        assertEquals(2, PlaybackServiceUtil.getQueueSize());
        assertEquals("ns1", PlaybackServiceUtil.getCurKGSong().getHash());
        StartRunner.press(main, "完成");
        assertEquals(View.GONE, page.findViewById(R.id.song_list_edit_bar).getVisibility());
    }

    /** The background of the shown row that holds the text. */
    private static View rowOf(View page, String text) {
        View row = StartRunner.find(page, text);
        while (row.findViewById(R.id.layout_bg) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.layout_bg);
    }

    @Test
    public void theTagTabListsTheTagsAndATagOpensItsSongs() throws Exception {
        View page = openHub();
        ((ViewGroup) page.findViewById(R.id.tab_indicator)).getChildAt(4).performClick();
        ListView tags = null;
        for (int i = 0; i < 300 && (tags == null || tags.getAdapter() == null
                || tags.getAdapter().getCount() <= tags.getHeaderViewsCount() + tags.getFooterViewsCount()); i++) {
            idle();
            tags = (ListView) page.findViewById(R.id.discovery_class_list);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.bind_category).getVisibility());
        View jazz = null;
        for (int i = tags.getHeaderViewsCount(); jazz == null && i < tags.getAdapter().getCount() - tags.getFooterViewsCount(); i++) {
            jazz = textView(tags.getAdapter().getView(i, null, tags), "Jazz");
        }
        jazz.performClick();
        idle();

        TagDetailFragment tag = (TagDetailFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView songs = tag.getListDelegate().getListView();
        for (int i = 0; i < 300 && songs.getCount() <= songs.getHeaderViewsCount() + songs.getFooterViewsCount(); i++) {
            idle();
        }
        int first = songs.getHeaderViewsCount();
        assertEquals("Lin - Jazz Night", ((KGSong) songs.getAdapter().getItem(first)).getDisplayName());
        songs.performItemClick(songs.getAdapter().getView(first, null, songs), first, first);
        for (int i = 0; i < 300 && (PlaybackServiceUtil.getCurKGSong() == null
                || !"jz31".equals(PlaybackServiceUtil.getCurKGSong().getHash())); i++) {
            idle();
        }
        assertEquals("jz31", PlaybackServiceUtil.getCurKGSong().getHash());
        // its track name (which the lyric search asks with the singer) is the song's name
        assertEquals("Jazz Night", PlaybackServiceUtil.getCurKGSong().getTrackName());
    }

    /** A tag's whole list shown, the network drops and the list is laid out again (the play queue changed): its songs stay on screen. */
    @Test
    public void aTagsLoadedSongsStayOfflineWhenTheListIsLaidOutAgain() throws Exception {
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(StartRunner.press(main, "乐库"), "分类"), "Jazz");
        TagDetailFragment tag = (TagDetailFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView songs = tag.getListDelegate().getListView();
        for (int i = 0; i < 300 && songs.getCount() <= songs.getHeaderViewsCount() + songs.getFooterViewsCount(); i++) {
            idle();
        }
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.sendBroadcast(new android.content.Intent("com.zaltatro.android.music.listchanged"));
        idle();
        assertEquals(View.GONE, tag.getView().findViewById(R.id.error).getVisibility());
        assertTrue(songs.isShown());
    }

    /** The tag tab's main tags fail once while its child tags load: shown again, the tab asks for them and lists the tags. */
    @Test
    public void theTagTabShownAgainListsTheTagsAfterAFailedFirstAnswer() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        server.removeContext("/listen/music/discovery/rec/tag/detail");
        server.createContext("/listen/music/discovery/rec/tag/detail", exchange -> {
            byte[] body = (asked.getAndIncrement() == 0 ? "{\"status\":0,\"data\":{}}"
                    : "{\"status\":1,\"data\":{\"info\":[{\"id\":11,\"name\":\"Rock\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        View page = openHub();
        ViewGroup tabs = (ViewGroup) page.findViewById(R.id.tab_indicator);
        tabs.getChildAt(4).performClick();
        for (int i = 0; i < 300 && asked.get() < 1; i++) {
            idle();
        }
        for (int i = 0; i < 20; i++) {
            idle();
        }
        tabs.getChildAt(1).performClick();
        idle();
        tabs.getChildAt(4).performClick();
        ListView tags = (ListView) page.findViewById(R.id.discovery_class_list);
        for (int i = 0; i < 300 && (asked.get() < 2 || tags.getAdapter() == null
                || tags.getAdapter().getCount() <= tags.getHeaderViewsCount() + tags.getFooterViewsCount()); i++) {
            idle();
        }
        assertEquals(2, asked.get());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bind_category).getVisibility());
        assertTrue(tags.getAdapter().getCount() > tags.getHeaderViewsCount() + tags.getFooterViewsCount());
    }

    private static View textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void thePlaylistTabListsThePlaylists() throws Exception {
        View page = openHub();
        ((ViewGroup) page.findViewById(R.id.tab_indicator)).getChildAt(3).performClick();
        ListView playlists = null;
        for (int i = 0; i < 300 && (playlists == null || playlists.getAdapter() == null
                || playlists.getAdapter().getCount() <= playlists.getHeaderViewsCount() + playlists.getFooterViewsCount()); i++) {
            idle();
            playlists = (ListView) page.findViewById(R.id.kugou_special_gridview);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.bind_subject).getVisibility());
        assertTrue(playlists.getAdapter().getCount() > playlists.getHeaderViewsCount() + playlists.getFooterViewsCount());
    }

    @Test
    public void thePlaylistTabStopsPagingAtAnEmptyPage() throws Exception {
        View page = openHub();
        ((ViewGroup) page.findViewById(R.id.tab_indicator)).getChildAt(3).performClick();
        for (int i = 0; i < 300 && !playlistPages.contains("2"); i++) {
            idle();
        }
        // the short list's end is in sight, so the next page is asked; it is empty, and no further page is
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertEquals("[1, 2]", playlistPages.toString());
    }

    /** The clickable view that holds the shown text (a card of the recommend tab), once it is there. */
    private static View card(View page, String text) throws Exception {
        View found = null;
        for (int i = 0; i < 300 && found == null; i++) {
            idle();
            found = textView(page, text);
            // a card below the fold: the recommend list scrolls on
            ListView rec = (ListView) page.findViewById(R.id.bind_rec).findViewById(android.R.id.list);
            if (found == null && rec != null && rec.getCount() > 0) {
                rec.setSelection(rec.getCount() - 1);
            }
        }
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        return found;
    }

    @Test
    public void theNewSongCardListsTheNewSongsAndATouchedOnePlays() throws Exception {
        View page = openHub();
        card(page, "新歌首发").performClick();
        idle();
        NewSongPublishFragment newSongs = (NewSongPublishFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView songs = newSongs.getListDelegate().getListView();
        for (int i = 0; i < 300 && songs.getCount() <= songs.getHeaderViewsCount() + songs.getFooterViewsCount(); i++) {
            idle();
        }
        assertTrue(songs.isShown());
        int first = songs.getHeaderViewsCount();
        assertEquals("Lin - Sea", ((KGSong) songs.getAdapter().getItem(first)).getDisplayName());
        assertEquals("Lin - Rain", ((KGSong) songs.getAdapter().getItem(first + 2)).getDisplayName());
        // a finger's tap at the centre of Lin - Sky's row plays it from the song-file server of the settings
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty("zaltatro.server")
                + "/listen/common/url/songfile?hash=ns2"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        View row = null;
        for (int i = 0; i < 300 && (row = textView(songs, "Lin - Sky")) == null; i++) {
            idle();
        }
        while (row.getParent() != songs) {
            row = (View) row.getParent();
        }
        tap(row);
        for (int i = 0; i < 600 && (!PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.getCurKGSong() == null
                || !"ns2".equals(PlaybackServiceUtil.getCurKGSong().getHash())); i++) {
            idle();
        }
        assertEquals("ns2", PlaybackServiceUtil.getCurKGSong().getHash());
        assertTrue(PlaybackServiceUtil.isPlaying());
        // the playing row's background tells it apart from the others
        assertNotEquals(((ColorDrawable) songs.getAdapter().getView(first, null, songs).findViewById(R.id.layout_bg).getBackground()).getColor(),
                ((ColorDrawable) songs.getAdapter().getView(first + 1, null, songs).findViewById(R.id.layout_bg).getBackground()).getColor());
        // 管理 keeps the title bar (返回) and shows the header's 完成 and 全选; 完成 leaves with the title bar there
        newSongs.getView().findViewById(R.id.play_bar_edit_btn).performClick();
        idle();
        assertTrue(newSongs.getTitleDelegate().getTitleBar().isShown() && songs.findViewById(R.id.edit_select_all_layout).isShown());
        songs.findViewById(R.id.edit_clear_btn).performClick();
        assertTrue(newSongs.getTitleDelegate().getTitleBar().isShown() && !newSongs.getEditModeDelegate().isEditMode());
    }

    /** A finger's tap at the view's centre, as the window gets it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    @Test
    public void theNewAlbumCardListsTheNewAlbumsAndOneOpens() throws Exception {
        View page = openHub();
        card(page, "新碟上架").performClick();
        idle();
        NewAlbumPublishFragment newAlbums = (NewAlbumPublishFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView grid = (ListView) newAlbums.getView().findViewById(R.id.kg_chinese_album_grid_view);
        for (int i = 0; i < 300 && (!grid.isShown() || grid.getChildCount() == 0); i++) {
            idle();
        }
        ViewGroup row = (ViewGroup) grid.getChildAt(0);
        assertEquals("Green", ((TextView) row.getChildAt(1).findViewById(R.id.title_text_view)).getText().toString());
        row.getChildAt(1).performClick();
        idle();
        AlbumDetailFragment album = (AlbumDetailFragment) FragmentLauncher.getHost().getCurrentFragment();
        assertEquals(502, album.getArguments().getInt("albumid"));
        assertEquals("Green", album.getArguments().getString("mTitle"));
    }

    /** A chart group's page opened with no network shows its retry, not its loading view for ever. */
    @Test
    public void aChartGroupOpenedOfflineShowsItsRetry() throws Exception {
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        android.os.Bundle group = new android.os.Bundle();
        group.putString("rank_name", "Top 500");
        group.putInt("rank_parent_id", 8888);
        FragmentLauncher.startFragment(DiscoveryKuRankFragment.class, group);
        idle();
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof DiscoveryKuRankFragment);
        assertEquals(View.GONE, page.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(page.findViewById(R.id.retry).isShown());
    }

    /** The chart tab's covers load again once a fast scroll comes to rest (they stayed paused until the list scrolled fast again). */
    @Test
    public void theChartCoversLoadOnceAFastScrollComesToRest() throws Exception {
        java.util.concurrent.atomic.AtomicInteger covers = new java.util.concurrent.atomic.AtomicInteger();
        server.createContext("/cover", exchange -> {
            covers.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.removeContext("/listen/music/ranking/list");
        answer("/listen/music/ranking/list", "{\"status\":1,\"data\":{\"info\":[{\"rankid\":8888,\"rankname\":\"Top 500\",\"ranktype\":2,"
                + "\"intro\":\"weekly\",\"imgurl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/cover/{size}/top.png\","
                + "\"banner7url\":\"\",\"songinfo\":[{\"songname\":\"Lin - Sea\"}]}]}}");
        android.app.Activity main = StartRunner.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        StartRunner.press(StartRunner.press(main, "乐库"), "排行榜");
        ListView charts = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.discovery_rank_listview);
        for (int i = 0; i < 100 && covers.get() == 0; i++) {
            idle();
        }
        android.widget.AbsListView.OnScrollListener scroll = Shadows.shadowOf(charts).getOnScrollListener();
        // a fling: rows go by fast (down and back to the first row), then the list stops
        scroll.onScroll(charts, 1000000, 1, 1);
        SystemClock.sleep(10);
        scroll.onScroll(charts, charts.getFirstVisiblePosition(), 1, 1);
        scroll.onScrollStateChanged(charts, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        int before = covers.get();
        ((android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) charts.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        for (int i = 0; i < 100 && covers.get() == before; i++) {
            idle();
        }
        assertTrue(covers.get() > before);
    }
}
