package com.zaltatro.android.netmusic.discovery.adapter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.mv.MVPlaybackFragment;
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

/** The library hub's rotating notice opens what the server's notice names: an MV notice (type 6) plays its MV. */
@RunWith(RobolectricTestRunner.class)
public class RotatingBannerHolderTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the recommend tab's answer is cached at one path for all tests: the test starts without another test's answer
        new java.io.File(com.zaltatro.common.constant.CommonConstants.REC_DETAIL_CACHE_PATH).delete();
        server.createContext("/listen/music/discovery/rec/detail", exchange -> {
            byte[] body = ("{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,\"info\":{\"entry\":[],"
                    + "\"operation\":[{\"id\":1,\"type\":6,\"title\":\"Sea MV\",\"imgurl\":\"\","
                    + "\"extra\":{\"mvhash\":\"mv01\",\"name\":\"Sea MV\",\"singer\":\"Lin\"}}]}}}").getBytes(StandardCharsets.UTF_8);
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
    public void anMvNoticeTappedPlaysItsMv() throws Exception {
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
        View notice = null;
        for (int i = 0; i < 300 && (notice == null || !notice.isShown()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            notice = activity.findViewById(R.id.discovery_rec_banner_touch);
        }
        long now = SystemClock.uptimeMillis();
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(FragmentLauncher.getHost().getCurrentFragment()),
                FragmentLauncher.getHost().getCurrentFragment() instanceof MVPlaybackFragment);
        assertEquals("mv01", FragmentLauncher.getHost().getCurrentFragment().getArguments().getString("mv_hash_key"));
    }
}
