package com.zaltatro.ktv.android.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshNoFooterLoadingListView;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchSongPKDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The main screen's entry PK赛 opens the contest, which shows the server's contest: the places left and the
 * songs to challenge with, each with its singers and votes, and a song's PK page opens from its row; with no
 * places left the challenges are closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ContestEntryTest {
    private HttpServer server;
    private final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] reply = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    /** Opens the contest from the main screen against a server whose contest has joinNum of 500 places taken. */
    private MatchMainFragment openContest(int joinNum) throws Exception {
        startServer(joinNum);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && "PK赛".contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MatchMainFragment);
        MatchMainFragment contest = (MatchMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        waitForSongs(contest);
        return contest;
    }

    /** The contest's server: joinNum of its 500 places taken, one song to challenge with; other paths asked are kept. */
    private void startServer(int joinNum) throws Exception {
        // the karaoke tap throttle keeps an earlier test's last tap, on a clock that starts again with each test
        java.lang.reflect.Field lastClick = com.zaltatro.ktv.util.click.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String info = "{\"status\":1,\"data\":{\"isRunning\":0,\"allowNum\":500,\"joinNum\":" + joinNum
                + ",\"immunity\":0,\"deadline\":3600,\"remainDay\":\"3\",\"songList\":[{\"song\":{\"songId\":101,"
                + "\"songName\":\"小幸运\",\"singerName\":\"田馥甄\"},\"songsingNum\":12,\"songVoteNum\":345}]}}";
        answer("/ktv/match_info", info);
        answer("/ktv/match_banner_list", "{\"status\":1,\"data\":{\"bannerList\":[]}}");
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    /** Runs the page until its songs and its banners (the pager with its dots) show. */
    private static void waitForSongs(MatchMainFragment contest) throws Exception {
        View dots = null;
        for (int i = 0; i < 300 && !(dots != null && dots.isShown() && songList(contest).isShown()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            dots = contest.getView().findViewById(R.id.ktv_match_banner_indicator);
        }
    }

    private static ListView songList(MatchMainFragment contest) {
        return (ListView) ((KtvPullToRefreshNoFooterLoadingListView) contest.getView()
                .findViewById(R.id.ktv_match_song_recomand_list)).getRefreshableView();
    }

    private static View songRow(MatchMainFragment contest) {
        ListView list = songList(contest);
        assertTrue(list.isShown());
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void theEntryOpensTheContestWithTheServersSongs() throws Exception {
        MatchMainFragment contest = openContest(120);
        View row = songRow(contest);
        assertEquals("小幸运", ((TextView) row.findViewById(R.id.ktv_match_push_song_name)).getText().toString());
        assertEquals("12人打擂 345票", ((TextView) row.findViewById(R.id.ktv_match_pk_song_num_info)).getText().toString());
        assertTrue(row.findViewById(R.id.ktv_match_join_btn).isEnabled());
        assertEquals("380", ((TextView) contest.getView().findViewById(R.id.ktv_match_opus_num)).getText().toString());
        // the header's line tells the places left (the count it is handed) and the time to the results
        String line = ((TextView) contest.getView().findViewById(R.id.ktv_match_song_title_msg)).getText().toString();
        assertTrue(line, line.startsWith("剩余380个名额，") && line.endsWith("后公布结果"));
        assertTrue(songList(contest).getHeight() > 0);

        // the song's PK page opens from its row
        ListView list = songList(contest);
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MatchSongPKDetailFragment);

        // back on the contest, its one tab shows the song again
        contest.getActivity().onBackPressed();
        waitForSongs(contest);
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() == contest);
        assertEquals("小幸运", ((TextView) songRow(contest).findViewById(R.id.ktv_match_push_song_name)).getText().toString());
        assertEquals(1, ((ViewGroup) contest.getView().findViewById(R.id.ktv_match_main_tab)).getChildCount());
    }

    @Test
    public void aTouchOnASongRowOpensItsPkPageAndItsJoinBarSaysSo() throws Exception {
        startServer(120);
        Activity main = StartRunner.press(StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)), "PK赛");
        MatchMainFragment contest = (MatchMainFragment) FragmentLauncher.getHost().getCurrentFragment();
        waitForSongs(contest);
        assertEquals("打擂", ((TextView) songRow(contest).findViewById(R.id.ktv_match_join_btn)).getText().toString());
        // the song's PK pairs
        String pair = "{\"pkId\":%d,\"opusHash1\":\"a%d\",\"opusHash2\":\"b%d\",\"songName\":\"小幸运\",\"p1Score\":80,\"p2Score\":90,"
                + "\"voteRate1\":0.4,\"voteRate2\":0.6,\"playerBase1\":{\"playerId\":%d,\"nickname\":\"歌手%d\"},"
                + "\"playerBase2\":{\"playerId\":%d,\"nickname\":\"对手%d\"}}";
        StringBuilder pairs = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            pairs.append(i > 1 ? "," : "").append(String.format(pair, i, i, i, i, i, 100 + i, i));
        }
        answer("/ktv/match_song_detail", "{\"status\":1,\"data\":{\"competitorNum\":12,\"judgeNum\":345,\"matchList\":[" + pairs + "]}}");
        // the row holds its join bar (a Button): a touch on the song's name is still the list's item click
        StartRunner.press(main, "小幸运");
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof MatchSongPKDetailFragment);
        View page = ((MatchSongPKDetailFragment) FragmentLauncher.getHost().getCurrentFragment()).getView();
        assertTrue(shows(page, "歌手1") && shows(page, "对手1"));

        // a finger drags the pairs up: the song's header over the list shrinks with them
        View head = page.findViewById(R.id.ktv_match_song_detail_head);
        int tall = head.getHeight();
        View list = page.findViewById(R.id.ktv_match_song_detail_list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() * 0.8f;
        long now = android.os.SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            list.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 16 * i,
                    android.view.MotionEvent.ACTION_MOVE, x, y - 12 * i, 0));
        }
        list.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 176, android.view.MotionEvent.ACTION_UP, x, y - 120, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(head.getHeight() + " < " + tall, head.getHeight() < tall);
    }

    /** The judges' page takes the headset button while it shows, and lets it go while the app is covered (paused). */
    @Test
    public void theJudgesPageLetsGoOfTheHeadsetButtonWhileCovered() throws Exception {
        startServer(120);
        answer("/ktv/judges_main_items", "{\"status\":1,\"data\":{\"opusPKList\":[{\"pkId\":1,\"opusHash1\":\"a1\",\"opusHash2\":\"b1\","
                + "\"songName\":\"小幸运\",\"playerBase1\":{\"playerId\":1},\"playerBase2\":{\"playerId\":2}}]}}");
        Activity main = StartRunner.press(StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)), "PK赛");
        waitForSongs((MatchMainFragment) FragmentLauncher.getHost().getCurrentFragment());
        StartRunner.press(StartRunner.press(main, "小幸运"), "当评委");
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof JudgesMainFragment);
        Intent headset = new Intent("com.zaltatro.ktv.action.action_headset_control").putExtra("command", "pause");
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue("the shown page takes the headset button", local.sendBroadcast(headset));
        // the song's page under it, kept with its view, holds its player's own receiver until it ends
        int takers = headsetTakers(local);
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        assertEquals("the covered page lets it go", takers - 1, headsetTakers(local));
    }

    private static int headsetTakers(LocalBroadcastManager local) {
        java.util.List<?> takers = ReflectionHelpers.<java.util.Map<String, java.util.List<?>>>getField(local, "mActions")
                .get("com.zaltatro.ktv.action.action_headset_control");
        return takers == null ? 0 : takers.size();
    }

    /**
     * The judges' page plays its pair, the works fetched by their hashes from the works tracker, with the lyric served,
     * and takes a vote naming the voted singer's work; 换一组 (tapped) shows the buffering mark while the next pair's
     * works don't answer, and then tells that they don't.
     */
    @Test
    public void theJudgesPagePlaysAPairTakesAVoteAndTellsOfWorksThatDontAnswer() throws Exception {
        startServer(120);
        String pair = "{\"pkId\":%d,\"opusId1\":11,\"opusId2\":12,\"opusHash1\":\"%s\",\"opusHash2\":\"%s\",\"songName\":\"小幸运\","
                + "\"songHash\":\"s1\",\"playerBase1\":{\"playerId\":1,\"nickname\":\"歌手甲\"},\"playerBase2\":{\"playerId\":2,\"nickname\":\"歌手乙\"}}";
        answer("/ktv/judges_main_items", "{\"status\":1,\"data\":{\"opusPKList\":[" + String.format(pair, 1, "5d41402abc4b2a76b9719d911017c592",
                "7d793037a0760186574b0282f2f435e7") + "," + String.format(pair, 2, "c4ca4238a0b923820dcc509a6f75849b", "c81e728d9d4c2f636f067f89cc14862c") + "]}}");
        answer("/ktv/search_lyric", "{\"status\":200,\"candidates\":[{\"id\":\"L1\",\"accesskey\":\"K1\",\"adjust\":0,\"duration\":12000}]}");
        String krc = "[0,2000]<0,1000,0>第一<1000,1000,0>句\n[2000,2000]<0,1000,0>第二<1000,1000,0>句";
        answer("/ktv/lyric/url/default", "{\"status\":200,\"content\":\""
                + Base64.encodeToString(krc.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}");
        answer("/ktv/judges_vote", "{\"status\":1,\"data\":{\"supportRate\":60,\"voterNum\":7}}");
        // the tracker gives the first pair's works (12 seconds long); the second pair's it holds, then answers 404
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        server.createContext("/ktv/opus/url/trackerktv", exchange -> {
            boolean first = exchange.getRequestURI().getQuery().matches("hash=(5d41|7d79).*");
            try {
                held.await(first ? 0 : 20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(first ? 200 : 404, first ? 3 : -1);
            exchange.getResponseBody().write(first ? "ID3".getBytes() : new byte[0]);
            exchange.close();
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                URL url = new URL(ReflectionHelpers.<String>getField(source, "dataSource"));
                return ((HttpURLConnection) url.openConnection()).getResponseCode() < 400 ? new ShadowMediaPlayer.MediaInfo(12000, 0) : null;
            } catch (java.io.IOException e) {
                return null;
            }
        });
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity main = StartRunner.press(StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)), "PK赛");
        waitForSongs((MatchMainFragment) FragmentLauncher.getHost().getCurrentFragment());
        StartRunner.press(StartRunner.press(main, "小幸运"), "当评委");
        View page = ((JudgesMainFragment) FragmentLauncher.getHost().getCurrentFragment()).getView();
        AdapterView<?> cards = (AdapterView<?>) page.findViewById(R.id.ktv_swipe_fling);
        // the pair plays (the heard singer breathing) to its end, and ten seconds of it open the vote
        waitFor(15000);
        assertEquals("00:12", ((TextView) cards.getSelectedView().findViewById(R.id.end_tv)).getText().toString());
        StartRunner.press(main, "#ktv_match_select_star");
        String rate = ((TextView) cards.getSelectedView().findViewById(R.id.ktv_judges_support_rate_num)).getText().toString();
        assertTrue(rate, rate.endsWith("支持率为60%"));
        // the vote names the work of the singer voted for (player 1's is 11, player 2's 12; the sides may be swapped)
        String vote = asked.stream().filter(q -> q.contains("selectPlayerId=")).findFirst().get();
        assertTrue(vote, vote.contains("opusId=1" + vote.replaceAll(".*selectPlayerId=(\\d).*", "$1")));

        // 换一组, tapped where it shows: the next pair's works are held, the page shows its buffering mark until they fail
        tap(page.findViewById(R.id.ktv_judges_next_group));
        waitFor(1000);
        assertTrue(cards.getSelectedView().findViewById(R.id.ktv_play_buff_loading).isShown());
        held.countDown();
        waitFor(5000);
        assertTrue(ShadowToast.showedToast("作品播放失败！"));
        assertFalse(cards.getSelectedView().findViewById(R.id.ktv_play_buff_loading).isShown());
    }

    /**
     * The contest's server with two pairs of 60-second works for the judges' page, and a lyric of that many 3-second
     * rows; the page is opened from the main screen (PK赛 > the song > 当评委).
     */
    private Activity openJudgesPage(int rows) throws Exception {
        return openJudgesPage(rows, 2);
    }

    private Activity openJudgesPage(int rows, int pairs) throws Exception {
        StringBuilder krc = new StringBuilder();
        for (int row = 0; row < rows; row++) {
            krc.append("[").append(row * 3000).append(",3000]<0,1500,0>第").append(row).append("<1500,1500,0>句\n");
        }
        return openJudgesPage("1", krc.toString(), pairs);
    }

    /** The same, with that lyric served; the song's hash and the lyric's id end in song (the app keeps a lyric by them). */
    private Activity openJudgesPage(String song, String krc, int pairs) throws Exception {
        startServer(120);
        String pair = "{\"pkId\":%d,\"opusId1\":11,\"opusId2\":12,\"opusHash1\":\"5d41402abc4b2a76b9719d911017c592\","
                + "\"opusHash2\":\"7d793037a0760186574b0282f2f435e7\",\"songName\":\"小幸运\",\"songHash\":\"s" + song + "\","
                + "\"playerBase1\":{\"playerId\":1,\"nickname\":\"歌手甲\"},\"playerBase2\":{\"playerId\":2,\"nickname\":\"歌手乙\"}}";
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= pairs; i++) {
            list.append(i > 1 ? "," : "").append(String.format(pair, i));
        }
        answer("/ktv/judges_main_items", "{\"status\":1,\"data\":{\"opusPKList\":[" + list + "]}}");
        answer("/ktv/search_lyric", "{\"status\":200,\"candidates\":[{\"id\":\"L" + song + "\",\"accesskey\":\"K1\",\"adjust\":0,\"duration\":60000}]}");
        answer("/ktv/lyric/url/default", "{\"status\":200,\"content\":\""
                + Base64.encodeToString(krc.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}");
        answer("/ktv/opus/url/trackerktv", "ID3");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity main = StartRunner.press(StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)), "PK赛");
        waitForSongs((MatchMainFragment) FragmentLauncher.getHost().getCurrentFragment());
        return StartRunner.press(StartRunner.press(main, "小幸运"), "当评委");
    }

    /** Back from 评审等级, opened over it, the judges' page shows its pairs as it left them, no longer loading, with no new load. */
    @Test
    public void backFromThePageOverItTheJudgesPageShowsItsPairsAgain() throws Exception {
        Activity main = openJudgesPage(20);
        assertTrue(shows(FragmentLauncher.getHost().getCurrentFragment().getView(), "歌手甲"));
        long asks = asked.stream().filter(q -> q.contains("judges_main_items")).count();
        AdapterView<?> cards = (AdapterView<?>) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.ktv_swipe_fling);
        String playedTo = ((TextView) cards.getSelectedView().findViewById(R.id.start_tv)).getText().toString();
        StartRunner.press(main, "评审等级");
        assertFalse(FragmentLauncher.getHost().getCurrentFragment() instanceof JudgesMainFragment);
        waitFor(3000);
        StartRunner.press(main, "<");
        View page = ((JudgesMainFragment) FragmentLauncher.getHost().getCurrentFragment()).getView();
        assertEquals("its songs stop while covered", playedTo, ((TextView) cards.getSelectedView().findViewById(R.id.start_tv)).getText().toString());
        assertEquals(asks, asked.stream().filter(q -> q.contains("judges_main_items")).count());
        assertTrue(shows(page, "歌手甲") && shows(page, "歌手乙"));
        assertFalse(shows(page, RuntimeEnvironment.getApplication().getString(R.string.ktv_judges_loading)));
    }

    /** 换一组, tapped twice with four pairs: each tap sends the pair shown on top away, so the third pair is on top, not skipped unseen. */
    @Test
    public void nextGroupTwiceSendsTheShownPairsAwayInTurn() throws Exception {
        openJudgesPage(20, 4);
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        AdapterView<?> cards = (AdapterView<?>) page.findViewById(R.id.ktv_swipe_fling);
        for (int pk = 2; pk <= 3; pk++) {
            waitFor(1000);
            tap(page.findViewById(R.id.ktv_judges_next_group));
            waitFor(3000);
            assertEquals(pk, ((com.zaltatro.dto.sing.match.JudgesMainItem) cards.getAdapter().getItem(0)).getPkId());
            View top = cards.getSelectedView();
            assertTrue(top != null && top.getTranslationX() == 0 && top.isShown());
            assertEquals(cards.getAdapter().getItem(0), top.findViewById(R.id.ktv_pause_image).getTag());
        }
    }

    /** A lyric the page can't read shows the lyric's error, with its retry, in place of the loading mark. */
    @Test
    public void aLyricThatCannotBeReadShowsItsErrorNotTheLoadingMark() throws Exception {
        openJudgesPage("2", "纯音乐，请欣赏", 2);
        waitFor(3000);
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertTrue(shows(page, page.getContext().getString(R.string.ktv_judges_lyric_fail)));
        assertFalse(shows(page, page.getContext().getString(R.string.ktv_judges_loading)));
    }

    /** 评审等级 shows the share of the level's span earned: 85 points of level 1's 40 to 100 are 75 (not the 25 still missing). */
    @Test
    public void theGradePageShowsTheShareEarnedTowardsTheNextLevel() throws Exception {
        Activity main = openJudgesPage(20);
        answer("/ktv/judge_info", "{\"status\":1,\"data\":{\"nickname\":\"评委丙\",\"experience\":85}}");
        StartRunner.press(main, "评审等级");
        waitFor(2000);
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertEquals(75, ((android.widget.ProgressBar) page.findViewById(R.id.ktv_progressbar)).getProgress());
    }

    /** The card's pause holds past the ends of the lyric's rows (where the sides take turns) until its play, shown then, is pressed. */
    @Test
    public void theJudgesPagesPauseHoldsUntilPlayIsPressed() throws Exception {
        Activity main = openJudgesPage(20);
        AdapterView<?> cards = (AdapterView<?>) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.ktv_swipe_fling);
        StartRunner.press(main, "#pause_img");
        String paused = ((TextView) cards.getSelectedView().findViewById(R.id.start_tv)).getText().toString();
        waitFor(7000);
        assertEquals(paused, ((TextView) cards.getSelectedView().findViewById(R.id.start_tv)).getText().toString());
        StartRunner.press(main, "#play_img");
        assertFalse(paused.equals(((TextView) cards.getSelectedView().findViewById(R.id.start_tv)).getText().toString()));
    }

    /** A finger's tap at the middle of the view, which lies on the screen with a size. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[1] + view.getHeight() <= root.getHeight());
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /** Runs the page for that long, letting the server's answers come in. */
    private static void waitFor(int millis) throws Exception {
        for (int i = 0; i < millis / 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Whether the page shows that text (in a list row, above or below the fold). */
    private static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void withNoPlacesLeftTheChallengesAreClosed() throws Exception {
        MatchMainFragment contest = openContest(500);
        assertFalse(songRow(contest).findViewById(R.id.ktv_match_join_btn).isEnabled());
        assertEquals(contest.getString(R.string.ktv_match_num_full_title),
                ((TextView) contest.getView().findViewById(R.id.ktv_match_time_out_title)).getText().toString());
    }
}
