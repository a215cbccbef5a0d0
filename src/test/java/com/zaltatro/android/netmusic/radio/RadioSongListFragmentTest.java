package com.zaltatro.android.netmusic.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGSong;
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

/** A radio channel's song list loads the channel's songs from the server in the settings and lists them. */
@RunWith(RobolectricTestRunner.class)
public class RadioSongListFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/bills/radio/songs", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":[{\"fmid\":5,\"fmtype\":2,\"offset\":\"20\",\"songs\":[{\"name\":\"Lin - Sea\","
                    + "\"hash\":\"ABC123\",\"size\":1000,\"ext\":\"mp3\",\"time\":200,\"bitrate\":128,\"320hash\":\"none\"}]}]}")
                    .getBytes(StandardCharsets.UTF_8);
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
    public void theChannelsSongsAreListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Bundle args = new Bundle();
        args.putInt("fm_id", 5);
        args.putInt("fm_type", 2);
        args.putString("fm_name", "Sea FM");
        FragmentLauncher.startFragment(RadioSongListFragment.class, args);
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        KGSong song = (KGSong) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("abc123", song.getHash());
        assertTrue(list.isShown());
    }
}
