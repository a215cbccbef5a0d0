package com.zaltatro.fm.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.main.FMMainFragment;
import com.zaltatro.fm.mycenter.CollectFragment;
import com.zaltatro.fm.mycenter.RecentFragment;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.play.view.PlayViewPager;
import com.zaltatro.fm.poll.PollDataManager;
import com.zaltatro.fm.util.CacheManager;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.prefs.PlayDataPrefs;
import com.zaltatro.fm.prefs.QualityConstants;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.zaltatro.common.module.fm.poll.PollService;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FmPlayFragmentTest {

    private HttpServer server;
    /** More stations of the home's list, after the two. */
    private String third = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"program_info_list\":[{\"channel_key\":301,\"channel_name\":\"Traffic\","
                    + "\"hz\":\"FM103.9 City\",\"channel_image_url\":\"http://127.0.0.1/t.png\",\"program_key\":9,\"program_name\":\"Rush hour\",\"listener_count\":40},"
                    + "{\"channel_key\":302,\"channel_name\":\"Music\",\"hz\":\"97.4\",\"channel_image_url\":\"http://127.0.0.1/m.png\","
                    + "\"program_key\":10,\"program_name\":\"Top 40\",\"listener_count\":12}" + third + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answer("/listen/fm/package/v7/program_list/", "{\"data\":[{\"channel_key\":301,\"channel_name\":\"Traffic\","
                + "\"hz\":\"103.9\",\"channel_image_url\":\"u\",\"program_key\":9,\"program_name\":\"Rush hour\","
                + "\"listener_count\":40,\"program_compere\":\"Li\"}]}");
        answer("/listen/fm/package/v7/soundhound_list/", "{\"data\":[{\"flag\":2,\"songname\":\"Rain\",\"singer\":\"Wu\","
                + "\"lyric_url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/lyric/rain\"}]}");
        answer("/lyric/", "[00:01.00]Rain falls\n[00:05.00]on the city\n");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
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
    public void stop() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
        KGFmPlaybackServiceUtil.stop();
        KGFmPlaybackServiceUtil.setKGFmDataSource(null, -1);
        // the day's station lists are cached in the storage folder that the tests share
        File[] cached = new File(CacheManager.cacheDir).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
    }

    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays the home's first station (confirming the traffic) and gives the activity on the player page. */
    private static Activity playFromTheHome() throws Exception {
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && activity.getString(R.string.fm_entry).contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        ListView list = null;
        int row = -1;
        for (int i = 0; i < 200 && row < 0; i++) {
            Thread.sleep(50);
            idle(0);
            list = allList();
            for (int j = 0; list != null && list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
                Object item = list.getAdapter().getItem(j);
                if (item instanceof RadioEntry && row < 0) {
                    row = j;
                }
            }
        }
        list.performItemClick(list, row, row);
        idle(300);
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof FmPlayFragment);
        // on the mobile network the user confirms the traffic first
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        return activity;
    }

    @Test
    public void aStationPlayedFromTheHomeOpensThePlayerOnIt() throws Exception {
        Activity activity = playFromTheHome();
        assertTrue(AppListenerRegistry.isPlaying());
        assertEquals(301, AppListenerRegistry.getPlayingRadioKey());
        TextView title = null;
        for (int i = 0; i < 200 && (title == null || !"Traffic".contentEquals(title.getText())); i++) {
            Thread.sleep(20);
            idle(20);
            title = (TextView) activity.findViewById(R.id.fm_common_title_txt);
        }
        assertEquals("Traffic", title.getText().toString());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aStationCollectedOnThePlayerIsListedUnderMineWithTheRecentOnes() throws Exception {
        Activity activity = playFromTheHome();
        activity.findViewById(R.id.fm_play_collect).performClick();
        idle(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fm_play_has_collect_icon).getVisibility());

        // back on the home, the Mine tab's list: 5 marks a collected station, 4 a recent one
        activity.onBackPressed();
        idle(300);
        View tab = findText(activity.findViewById(R.id.fm_main_radio), activity.getString(R.string.fm_mine_title_text));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle(300);
        boolean collected = false;
        boolean recent = false;
        for (int i = 0; i < 200 && !(collected && recent); i++) {
            Thread.sleep(20);
            idle(20);
            ListView mine = (ListView) FMMainFragment.myFragment.getView().findViewById(R.id.fm_mine_all_list);
            for (int j = 0; mine.getAdapter() != null && j < mine.getAdapter().getCount(); j++) {
                Object item = mine.getAdapter().getItem(j);
                if (item instanceof RadioEntry && ((RadioEntry) item).getRadioKey() == 301) {
                    collected |= ((RadioEntry) item).getType() == 5;
                    recent |= ((RadioEntry) item).getType() == 4;
                }
            }
        }
        assertTrue(collected);
        assertTrue(recent);
    }

    /** 继续播放 > back > another station: the player opens on it, and Mine lists both recent stations. */
    @Test
    public void aSecondStationPlayedAfterGoingBackIsListedWithTheFirstUnderMine() throws Exception {
        // the player opens on the third page's station: the pager moves on past the pages it added first
        third = ",{\"channel_key\":303,\"channel_name\":\"News\",\"hz\":\"99.1\",\"channel_image_url\":\"http://127.0.0.1/n.png\",\"program_key\":11,\"program_name\":\"Noon\",\"listener_count\":5}";
        Activity activity = playFromTheHome();
        activity.onBackPressed();
        idle(300);
        ListView list = shownList(activity);
        for (int j = 0; j < list.getAdapter().getCount(); j++) {
            Object item = list.getAdapter().getItem(j);
            if (item instanceof RadioEntry && ((RadioEntry) item).getRadioKey() == 303) {
                list.performItemClick(list, j, j);
                break;
            }
        }
        idle(300);
        assertEquals(303, AppListenerRegistry.getPlayingRadioKey());
        activity.onBackPressed();
        idle(300);
        View tab = findText(activity.findViewById(R.id.fm_main_radio), activity.getString(R.string.fm_mine_title_text));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        java.util.Set<Long> recent = new java.util.HashSet<Long>();
        for (int i = 0; i < 200 && recent.size() < 2; i++) {
            Thread.sleep(20);
            idle(20);
            ListView mine = (ListView) FMMainFragment.myFragment.getView().findViewById(R.id.fm_mine_all_list);
            for (int j = 0; mine.getAdapter() != null && j < mine.getAdapter().getCount(); j++) {
                Object item = mine.getAdapter().getItem(j);
                if (item instanceof RadioEntry && ((RadioEntry) item).getType() == 4) {
                    recent.add(((RadioEntry) item).getRadioKey());
                }
            }
        }
        assertEquals(new java.util.HashSet<Long>(Arrays.asList(301L, 303L)), recent);
    }

    /** The list of the home's 全部 page (FmAllFragment); the 附近 page's list before it has the same id. */
    private static ListView allList() {
        for (int i = 0; FMMainFragment.instance != null && i < FMMainFragment.instance.getChildFragmentManager().getFragments().size(); i++) {
            android.support.v4.app.Fragment page = FMMainFragment.instance.getChildFragmentManager().getFragments().get(i);
            if (page instanceof com.zaltatro.fm.allpage.FmAllFragment && page.getView() != null) {
                return (ListView) page.getView().findViewById(R.id.fm_near_listview);
            }
        }
        return null;
    }

    /** The home's station list once it shows again (the home loads its stations anew when it comes back). */
    private static ListView shownList(Activity activity) throws Exception {
        ListView list = allList();
        for (int i = 0; i < 400 && !list.isShown(); i++) {
            Thread.sleep(20);
            idle(20);
            list = allList();
        }
        return list;
    }

    /** A tap at the view's centre, as a finger gives it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Three stations played and collected: Mine's 更多 of 我的收藏 and of 最近收听 open the whole lists. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h3000dp")
    public void theMoreOfMinesSectionsOpensTheirWholeLists() throws Exception {
        third = ",{\"channel_key\":303,\"channel_name\":\"News\",\"hz\":\"99.1\",\"channel_image_url\":\"http://127.0.0.1/n.png\",\"program_key\":11,\"program_name\":\"Noon\",\"listener_count\":5}";
        Activity activity = playFromTheHome();
        for (long key : new long[] {302, 303, 0}) {
            activity.findViewById(R.id.fm_play_collect).performClick();
            idle(300);
            activity.onBackPressed();
            idle(300);
            ListView list = shownList(activity);
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                Object item = list.getAdapter().getItem(j);
                if (item instanceof RadioEntry && ((RadioEntry) item).getRadioKey() == key) {
                    list.performItemClick(list, j, j);
                    idle(300);
                    break;
                }
            }
        }
        View tab = findText(activity.findViewById(R.id.fm_main_radio), activity.getString(R.string.fm_mine_title_text));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        String[][] sections = {{"我的收藏", CollectFragment.class.getName()}, {"最近收听", RecentFragment.class.getName()}};
        for (String[] section : sections) {
            View more = null;
            for (int i = 0; i < 200 && more == null; i++) {
                Thread.sleep(20);
                idle(20);
                // a frame drawn, as the screen draws them: the tabs' pager moves on in its frames
                View decor = activity.getWindow().getDecorView();
                decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                View title = findText(FMMainFragment.myFragment.getView().findViewById(R.id.fm_mine_all_list), section[0]);
                more = title == null ? null : ((View) title.getParent()).findViewById(R.id.fm_common_head_more);
                int[] at = new int[2];
                if (more != null) {
                    more.getLocationInWindow(at);
                }
                // shown with a size, once the tabs' pager has come to rest on 我的
                more = more != null && more.isShown() && more.getHeight() > 0 && at[0] + more.getWidth() <= more.getRootView().getWidth() ? more : null;
            }
            tap(more);
            android.support.v4.app.Fragment page = FragmentLauncher.getHost().getCurrentFragment();
            for (int i = 0; i < 100 && !section[1].equals(page.getClass().getName()); i++) {
                idle(20);
                page = FragmentLauncher.getHost().getCurrentFragment();
            }
            assertEquals(section[0], section[1], page.getClass().getName());
            java.util.Set<Long> listed = new java.util.HashSet<Long>();
            for (int i = 0; i < 100 && listed.size() < 3; i++) {
                Thread.sleep(20);
                idle(20);
                ListView all = (ListView) page.getView().findViewById(R.id.fm_all_list);
                for (int j = 0; all.getAdapter() != null && j < all.getAdapter().getCount(); j++) {
                    listed.add(((RadioEntry) all.getAdapter().getItem(j)).getRadioKey());
                }
            }
            assertEquals(section[0], new java.util.HashSet<Long>(Arrays.asList(301L, 302L, 303L)), listed);
            activity.onBackPressed();
            idle(300);
        }
    }

    @Test
    public void aQualityPickedOnThePlayerRestartsTheStationInIt() throws Exception {
        Activity activity = playFromTheHome();
        activity.findViewById(R.id.fm_play_page_custom_title_bar_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fm_flow_dialog_high_layout).performClick();
        idle(300);

        assertEquals(QualityConstants.QUALITY_HIGH, MessagePrefs.getPreferences().getFlowStream());
        assertEquals("高音质", ((TextView) activity.findViewById(R.id.fm_play_page_custom_title_bar_title)).getText().toString());
        assertEquals("/48.m3u8", AppListenerRegistry.getRadioEntries()[AppListenerRegistry.getPlayIndex()].getPlayUrlSuffix());
        assertTrue(AppListenerRegistry.isPlaying());
    }

    @Test
    public void theSongOnAirThatThePollFindsShowsOnThePlayerWithItsLyric() throws Exception {
        Activity activity = playFromTheHome();
        PollDataManager.getInstance().startPolling();
        TextView song = (TextView) activity.findViewById(R.id.fm_play_song_distinguish);
        for (int i = 0; i < 200 && !"Wu - Rain".contentEquals(song.getText()); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals("Wu - Rain", song.getText().toString());
        assertEquals("Rain", ((TextView) activity.findViewById(R.id.fm_play_song_name)).getText().toString());

        activity.findViewById(R.id.fm_lyric).performClick();
        TextView lyric = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fm_song_lrc_text);
        for (int i = 0; i < 200 && !lyric.getText().toString().contains("on the city"); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(lyric.getText().toString().startsWith("Rain falls"));
        // every fourth poll asks for the programmes: the shared poll goes round to its start again
        for (int i = 0; i < 3; i++) {
            PollDataManager.getInstance().pollOnce();
        }
    }

    /** While a station plays on its page, the FM poll timer starts the poll service again by itself. */
    @Test
    public void thePollServiceIsStartedAgainWhileAStationPlays() throws Exception {
        playFromTheHome();
        org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) {
            // the starts made before the station's page stood
        }
        idle(16000);
        android.content.Intent poll = app.getNextStartedService();
        assertTrue(poll != null && PollService.class.getName().equals(poll.getComponent().getClassName()));
    }

    @Test
    public void thePlayersNextButtonGoesRoundTheStations() throws Exception {
        Activity activity = playFromTheHome();
        PlayViewPager pager = (PlayViewPager) activity.findViewById(R.id.fm_view_pager);
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.fm_play_next).performClick();
        idle(700);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(302, AppListenerRegistry.getPlayingRadioKey());
        Thread.sleep(850);
        // past the last station: the copy of the first, then back to the first itself
        activity.findViewById(R.id.fm_play_next).performClick();
        idle(700);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, AppListenerRegistry.getPlayIndex());
        assertEquals(301, AppListenerRegistry.getPlayingRadioKey());
    }

    private static RadioEntry station(long key) {
        RadioEntry entry = new RadioEntry();
        entry.setRadioKey(key);
        entry.setRadioName("s" + key);
        return entry;
    }

    @Test
    public void nextAndPreviousGoRoundTheStationList() {
        RadioManager.getInstance().playRadioList(new ArrayList<RadioEntry>(Arrays.asList(station(1), station(2), station(3))), 2);
        AppListenerRegistry.play();
        assertEquals(3, AppListenerRegistry.getPlayingRadioKey());

        AppListenerRegistry.switchToNext(1);
        assertEquals(1, AppListenerRegistry.getPlayingRadioKey());
        assertEquals(1, AppListenerRegistry.getPlayIndex());
        AppListenerRegistry.switchToNext(1);
        assertEquals(2, AppListenerRegistry.getPlayingRadioKey());
        AppListenerRegistry.switchToPrevious(1);
        AppListenerRegistry.switchToPrevious(1);
        assertEquals(3, AppListenerRegistry.getPlayingRadioKey());
        assertEquals(3, AppListenerRegistry.getPlayIndex());
        assertEquals(2, PlayDataPrefs.getPreferences().getBackupLastPlayIndex());
        idle(300);
        assertTrue(AppListenerRegistry.isPlaying());
    }
}
