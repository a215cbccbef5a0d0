package com.zaltatro.fanxing_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.fanxing_v2.common.base.videoview.impl.BaseVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The concert hall's replay (status 2) opens its replay page, which plays the concert's first MV from the tracker's address. */
@RunWith(RobolectricTestRunner.class)
public class ConcertReplayTest {
    private HttpServer server;
    private String video;

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        video = "http://127.0.0.1:" + server.getAddress().getPort() + "/rock.mp4";
        answer("/", "{\"status\":1,\"data\":[]}");
        answer("/listen/fanxing/kugou/live/home/column", "{\"status\":1,\"data\":[{\"typeName\":\"Concerts\",\"concertType\":1,\"status\":0,\"pNum\":5}]}");
        answer("/listen/fanxing/concert/list", "{\"status\":1,\"data\":[{\"concertId\":7,\"concertType\":2,\"title\":\"Rock night\",\"status\":2}]}");
        answer("/listen/fanxing/kugou/live/mv/list", "{\"status\":1,\"data\":[{\"mvId\":1,\"hash\":\"abc\",\"title\":\"Rock MV\"},"
                + "{\"mvId\":2,\"hash\":\"def\",\"title\":\"Encore\"}]}");
        answer("/listen/fanxing/mv/tracker/url", "{\"status\":1,\"mvdata\":{\"hd\":{\"downurl\":\"" + video + "\"}}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void aReplayOpensItsPageAndPlaysTheFirstMv() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        Activity replay = null;
        for (String step : new String[] {"LIVE演出", "Concerts", "Rock night"}) {
            replay = StartRunner.press(main, step);
        }
        assertEquals("KugouliveReviewPlayActivity", replay.getClass().getSimpleName());
        assertEquals("Rock MV", ((TextView) replay.findViewById(R.id.video_controller_view).findViewById(R.id.title)).getText().toString());
        BaseVideoView player = (BaseVideoView) replay.findViewById(R.id.video_view);
        player.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 180); // the screen gives the view its surface
        android.media.MediaPlayer media = org.robolectric.util.ReflectionHelpers.getField(player, "mediaPlayer");
        assertEquals(DataSource.toDataSource(video), Shadows.shadowOf(media).getDataSource());
    }

    /** A replay whose MV has no HD address says that its data failed to load; its 确定 closes the page. */
    @Test
    public void aReplayWithoutAnHdAddressSaysItFailed() throws Exception {
        server.removeContext("/listen/fanxing/mv/tracker/url");
        answer("/listen/fanxing/mv/tracker/url", "{\"status\":1,\"mvdata\":{\"sd\":{\"downurl\":\"" + video + "\"}}}");
        Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        Activity replay = null;
        for (String step : new String[] {"LIVE演出", "Concerts", "Rock night"}) {
            replay = StartRunner.press(main, step);
        }
        assertEquals("KugouliveReviewPlayActivity", replay.getClass().getSimpleName());
        android.app.Dialog told = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the failure is told", told != null && told.isShowing()
                && StartRunner.find(told.getWindow().getDecorView(), "数据加载失败，请稍后再试！") != null);
        StartRunner.press(replay, "确定");
        assertTrue(replay.isFinishing());
    }

    /** A concert whose MV list is not a list says that its data failed to load. */
    @Test
    public void aReplayWithAMalformedMvListSaysItFailed() throws Exception {
        server.removeContext("/listen/fanxing/kugou/live/mv/list");
        answer("/listen/fanxing/kugou/live/mv/list", "{\"status\":1,\"data\":{\"mvId\":1}}");
        Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        Activity replay = null;
        for (String step : new String[] {"LIVE演出", "Concerts", "Rock night"}) {
            replay = StartRunner.press(main, step);
        }
        android.app.Dialog told = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the failure is told", told != null && told.isShowing()
                && StartRunner.find(told.getWindow().getDecorView(), "数据加载失败，请稍后再试！") != null);
    }

    /** A video whose source fails at once retried by recursion until the stack overflowed. */
    @Test
    public void aSourceThatFailsAtOnceDoesNotOverflowTheStack() throws Exception {
        String missing = "/sdcard/missing.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new java.io.IOException("missing"));
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        BaseVideoView player = new BaseVideoView(activity, null);
        activity.setContentView(player);
        player.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 320, 180);
        player.setVideoPath(missing);
    }
}
