package com.zaltatro.fm.nearpage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fm.play.FmPlayFragment;
import com.zaltatro.fm.util.CacheManager;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** FM电台 > 附近 > a category's 更多 opens the category's page, which asks the server for its stations; a tapped one plays. */
@RunWith(RobolectricTestRunner.class)
public class FmCategoryChannelFragmentTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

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

    @Test
    public void aNearbyCategorysMoreListsItsStationsAndATappedOnePlays() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // the nearby page's categories, and a category's own stations (its hot list)
            byte[] body = ("{\"program_info_list\":[" + station(301, "Traffic") + "],\"hot_list\":[" + station(401, "Jazz 88")
                    + "," + station(402, "Blues 93") + "]}").getBytes(StandardCharsets.UTF_8);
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
        // the first category (音乐精选, the music stations: 6)
        assertTrue(asked.toString(), asked.stream().anyMatch(path -> path.startsWith("/listen/fm/channel/list/") && path.endsWith("/6")));
        main = StartRunner.press(main, "Blues 93");
        main = StartRunner.press(main, "继续播放");
        assertTrue(String.valueOf(FragmentLauncher.getHost().getCurrentFragment()),
                FragmentLauncher.getHost().getCurrentFragment() instanceof FmPlayFragment);
        assertTrue(StartRunner.find(main.getWindow().getDecorView(), "Blues 93") != null);
    }
}
