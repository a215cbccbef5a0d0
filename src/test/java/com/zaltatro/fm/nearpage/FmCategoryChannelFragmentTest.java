package com.zaltatro.fm.nearpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.play.FmPlayFragment;
import com.zaltatro.fm.util.CacheManager;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** FM电台 > 附近 > a category's 更多 opens the category's page, which asks the server for its stations; a tapped one plays. */
@RunWith(RobolectricTestRunner.class)
public class FmCategoryChannelFragmentTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    /** Whether the stations asked together with Jazz 88 (401) play no song now. */
    private volatile boolean firstBatchSilent;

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

    private static String station(int key, String name) {
        return "{\"channel_key\":" + key + ",\"channel_name\":\"" + name + "\",\"hz\":\"97.4\",\"channel_image_url\":\"u\","
                + "\"program_key\":10,\"program_name\":\"Top 40\",\"listener_count\":12}";
    }

    /**
     * A server whose categories hold the stations Jazz 88 (401) and Blues 93 (402) and then `more` stations (403 …);
     * it names each asked station's song "Song of KEY".
     */
    private Activity openACategorysMore(int more) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            StringBuilder answer = new StringBuilder();
            if (path.startsWith("/listen/fm/song/list/")) {
                // the songs the stations play now, asked by their keys joined with *
                String[] keys = path.substring("/listen/fm/song/list/".length()).split("\\*");
                for (String key : firstBatchSilent && java.util.Arrays.asList(keys).contains("401") ? new String[0] : keys) {
                    answer.append(answer.length() == 0 ? "" : ",").append("{\"songname\":\"Song of ").append(key)
                            .append("\",\"singer\":\"Lin\",\"channel_key\":").append(key).append("}");
                }
                answer.insert(0, "{\"status\":1,\"data\":[").append("]}");
            } else {
                // the nearby page's categories, and a category's own stations (its hot list)
                for (int i = 0; i < more; i++) {
                    answer.append(",").append(station(403 + i, "Station " + (403 + i)));
                }
                answer.insert(0, "{\"program_info_list\":[" + station(301, "Traffic") + "],\"hot_list\":[" + station(401, "Jazz 88")
                        + "," + station(402, "Blues 93")).append("]}");
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));

        Activity main = StartRunner.press(StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class)), "FM电台");
        main = StartRunner.press(main, "附近");
        asked.clear();
        main = StartRunner.press(main, "更多");
        assertTrue(String.valueOf(FragmentLauncher.getHost().getCurrentFragment()),
                FragmentLauncher.getHost().getCurrentFragment() instanceof FmCategoryChannelFragment);
        return main;
    }

    private static ListView stations() {
        return (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.fm_location_listview);
    }

    /** Runs the main looper until the page shows what is asked (the worker thread fetches meanwhile). */
    private static void waitFor(java.util.function.BooleanSupplier shown) throws Exception {
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(shown.getAsBoolean());
    }

    @Test
    public void aNearbyCategorysMoreListsItsStationsAndATappedOnePlays() throws Exception {
        Activity main = openACategorysMore(0);
        // the list shows below the title bar, with the room the page gives it
        assertTrue(stations().isShown() && stations().getHeight() > 0 && stations().getChildCount() == 2);
        // the first category (音乐精选, the music stations: 6)
        assertTrue(asked.toString(), asked.stream().anyMatch(path -> path.startsWith("/listen/fm/channel/list/") && path.endsWith("/6")));
        main = StartRunner.press(main, "Blues 93");
        main = StartRunner.press(main, "继续播放");
        assertTrue(String.valueOf(FragmentLauncher.getHost().getCurrentFragment()),
                FragmentLauncher.getHost().getCurrentFragment() instanceof FmPlayFragment);
        assertTrue(StartRunner.find(main.getWindow().getDecorView(), "Blues 93") != null);
    }

    /** On the nearby page a long press on a category's title opens no station actions (the page stays up). */
    @Test
    public void aLongPressOnANearbyCategorysTitleIsIgnored() throws Exception {
        Activity main = StartRunner.press(openACategorysMore(0), "<");
        View title = StartRunner.find(main.getWindow().getDecorView(), "音乐精选");
        while (!(title.getParent() instanceof ListView)) {
            title = (View) title.getParent();
        }
        ListView list = (ListView) title.getParent();
        int position = list.getPositionForView(title);
        assertTrue(!list.getOnItemLongClickListener().onItemLongClick(list, title, position, position));
    }

    /** A batch of stations that play no song now does not keep the next batch (of 40) from getting its songs. */
    @Test
    public void theNextBatchGetsItsSongsAfterABatchWithoutSongs() throws Exception {
        firstBatchSilent = true;
        openACategorysMore(39);
        ListView list = stations();
        waitFor(() -> ((RadioEntry) list.getItemAtPosition(list.getCount() - 1)).getSongEntry() != null);
        assertEquals("Song of 441", ((RadioEntry) list.getItemAtPosition(list.getCount() - 1)).getSongEntry().getSongName());
    }

    /** The stations get the songs they play from the server; a double tap on the title scrolls the list to the top. */
    @Test
    public void theStationsGetTheirSongsAndADoubleTapOnTheTitleScrollsToTheTop() throws Exception {
        openACategorysMore(28);
        ListView list = stations();
        waitFor(() -> ((RadioEntry) list.getItemAtPosition(list.getCount() - 1)).getSongEntry() != null);
        for (int i = 0; i < list.getCount(); i++) {
            RadioEntry station = (RadioEntry) list.getItemAtPosition(i);
            assertEquals("Song of " + station.getRadioKey(), station.getSongEntry().getSongName());
        }

        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getFirstVisiblePosition() > 0);
        View title = FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.fm_location_title_bar);
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, title.getWidth() / 2, title.getHeight() / 2, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, title.getWidth() / 2, title.getHeight() / 2, 0));
        }
        waitFor(() -> list.getFirstVisiblePosition() == 0);
    }
}
