package com.zaltatro.android.netmusic.bills;

import static org.junit.Assert.assertEquals;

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
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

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

/** A singer's page loads the singer's songs from the server in the settings and lists them. */
@RunWith(RobolectricTestRunner.class)
public class SingerDetailFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/singer/song/url", exchange -> {
            byte[] body = ("{\"status\":\"1\",\"data\":{\"total\":1,\"info\":[{\"filename\":\"Lin - Sea\",\"filesize\":1000,"
                    + "\"hash\":\"abc123\",\"bitrate\":128,\"extname\":\"mp3\",\"duration\":200,\"m4afilesize\":0,"
                    + "\"320hash\":\"\",\"320filesize\":0}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/bills/list", exchange -> {
            byte[] body = "{\"status\":1,\"data\":{\"singerid\":7,\"singername\":\"Lin\",\"songcount\":1}}"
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
    public void theSingersSongsAreListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SingerInfo singer = new SingerInfo();
        singer.singerId = 7;
        singer.singerName = "Lin";
        Bundle args = new Bundle();
        args.putParcelable("singer_info", singer);
        FragmentLauncher.startFragment(SingerDetailFragment.class, args);
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        KGSong song = (KGSong) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("abc123", song.getHash());
    }
}
