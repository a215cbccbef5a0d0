package com.zaltatro.fm.allpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.fm.db.entity.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FmLocationChannelFragmentTest {

    private HttpServer server;
    private volatile String path;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/fm/channel/list", exchange -> {
            path = exchange.getRequestURI().getRawPath();
            byte[] body = ("{\"program_info_list\":[{\"channel_key\":301,\"channel_name\":\"Traffic\","
                    + "\"hz\":\"FM103.9 City\",\"channel_image_url\":\"http://127.0.0.1/t.png\",\"program_key\":9,"
                    + "\"program_name\":\"Rush hour\",\"listener_count\":40}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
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

    @Test
    public void aCitysPageListsItsStationsFromTheSettingsServer() throws Exception {
        Robolectric.buildActivity(MediaActivity.class).setup();
        Category city = new Category();
        city.setCategoryId(12);
        city.setCategoryName("Hangzhou");
        Bundle args = new Bundle();
        args.putParcelable("fm_location_category", city);
        FragmentLauncher.startFragment(FmLocationChannelFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FmLocationChannelFragment page = (FmLocationChannelFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView list = (ListView) page.getView().findViewById(R.id.fm_location_listview);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        RadioEntry station = (RadioEntry) list.getAdapter().getItem(0);
        assertEquals("Traffic", station.getRadioName());
        assertEquals("FM103.9", station.getRadioHz());
        assertTrue(path, path.endsWith("/program_info_list/type/1/type_key/12"));
    }

    /** 41 stations make two batches of song names: the first batch's answer is unusable, the second's still shows. */
    @Test
    public void theSecondBatchsSongsShowWhenTheFirstBatchsAnswerIsUnusable() throws Exception {
        final StringBuilder stations = new StringBuilder();
        for (int key = 301; key <= 341; key++) {
            stations.append(key == 301 ? "" : ",").append("{\"channel_key\":").append(key).append(",\"channel_name\":\"s")
                    .append(key).append("\",\"hz\":\"99.1\",\"channel_image_url\":\"http://127.0.0.1/t.png\",")
                    .append("\"program_key\":9,\"program_name\":\"p\",\"listener_count\":1}");
        }
        server.removeContext("/listen/fm/channel/list");
        server.createContext("/listen/fm/channel/list", exchange -> {
            byte[] body = ("{\"program_info_list\":[" + stations + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/fm/song/list", exchange -> {
            // the first batch (301*…*340) gets an answer without songs, the second (341) its song
            String answer = exchange.getRequestURI().getRawPath().endsWith("/341")
                    ? "{\"status\":1,\"data\":[{\"songname\":\"Rain\",\"singer\":\"Wu\",\"channel_key\":341}]}" : "{}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        Robolectric.buildActivity(MediaActivity.class).setup();
        Category city = new Category();
        city.setCategoryId(27);
        city.setCategoryName("Suzhou");
        Bundle args = new Bundle();
        args.putParcelable("fm_location_category", city);
        FragmentLauncher.startFragment(FmLocationChannelFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FmLocationChannelFragment page = (FmLocationChannelFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView list = (ListView) page.getView().findViewById(R.id.fm_location_listview);
        RadioEntry last = null;
        for (int i = 0; i < 100 && (last == null || last.getSongEntry() == null); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                RadioEntry station = (RadioEntry) list.getAdapter().getItem(j);
                last = station.getRadioKey() == 341 ? station : last;
            }
        }
        java.io.File[] cached = new java.io.File(com.zaltatro.fm.util.CacheManager.cacheDir).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
        assertEquals(41, list.getAdapter().getCount());
        assertEquals("Rain", last.getSongEntry() == null ? null : last.getSongEntry().getSongName());
    }

    /** A song refresh asks the song of the last station on screen too: here the only one. */
    @Test
    public void aSongRefreshShowsTheSongOfTheOnlyStationOnScreen() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        server.createContext("/listen/fm/song/list", exchange -> {
            // the first ask (the batch after loading) has no song yet, the refresh's has one
            String answer = asked.getAndIncrement() == 0 ? "{}"
                    : "{\"status\":1,\"data\":[{\"songname\":\"Rain\",\"singer\":\"Wu\",\"channel_key\":301}]}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        Robolectric.buildActivity(MediaActivity.class).setup();
        Category city = new Category();
        city.setCategoryId(31);
        city.setCategoryName("Ningbo");
        Bundle args = new Bundle();
        args.putParcelable("fm_location_category", city);
        FragmentLauncher.startFragment(FmLocationChannelFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FmLocationChannelFragment page = (FmLocationChannelFragment) FragmentLauncher.getHost().getCurrentFragment();
        ListView list = (ListView) page.getView().findViewById(R.id.fm_location_listview);
        for (int i = 0; i < 100 && (list.getAdapter().getCount() == 0 || asked.get() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        com.zaltatro.common.broadcast.BroadcastHelper.sendBroadcast(new android.content.Intent("android.kugou.fm.msg.refresh.song.info"));
        RadioEntry station = (RadioEntry) list.getAdapter().getItem(0);
        for (int i = 0; i < 100 && station.getSongEntry() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        java.io.File[] cached = new java.io.File(com.zaltatro.fm.util.CacheManager.cacheDir).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
        assertEquals("Rain", station.getSongEntry() == null ? null : station.getSongEntry().getSongName());
    }
}
