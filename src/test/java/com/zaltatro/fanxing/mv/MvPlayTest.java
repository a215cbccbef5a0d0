package com.zaltatro.fanxing.mv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.starinterview.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The MV play page loads the MV's detail from the server in the settings and plays its address. */
@RunWith(RobolectricTestRunner.class)
public class MvPlayTest {

    private HttpServer server;
    private String videoUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        videoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mv/7.mp4";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String json = path.startsWith("/listen/fanxing/mv/detail")
                    ? "{\"status\":1,\"data\":{\"mvId\":7,\"title\":\"Rain\",\"actorName\":\"Ann\",\"playUrl\":\"" + videoUrl + "\"}}"
                    : "{\"status\":1,\"data\":{}}";
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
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
    public void theMvPagePlaysTheAddressTheDetailGives() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxMvPlayActivity.class).putExtra("mv_id", 7L);
        FxMvPlayActivity page = Robolectric.buildActivity(FxMvPlayActivity.class, intent).setup().get();
        VideoView video = (VideoView) page.findViewById(R.id.videoView);
        for (int i = 0; i < 300 && ReflectionHelpers.getField(video, "videoUri") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(videoUrl, String.valueOf((Object) ReflectionHelpers.getField(video, "videoUri")));
    }
}
