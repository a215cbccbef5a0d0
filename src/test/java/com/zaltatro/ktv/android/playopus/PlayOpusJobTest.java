package com.zaltatro.ktv.android.playopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.R;
import com.zaltatro.proto.sing.Opus;
import com.zaltatro.proto.sing.Scommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;

/** A work opens from its id: the page asks the server in the settings for the work (protobuf envelope) and shows it. */
@RunWith(RobolectricTestRunner.class)
public class PlayOpusJobTest {
    private HttpServer server;
    private String asked;

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void aWorkLoadsFromTheServerAndShowsItsName() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/opus/url/opusinfov3", exchange -> {
            asked = exchange.getRequestURI().getRawQuery();
            Opus.SGetOpusInfo_V3 info = Opus.SGetOpusInfo_V3.newBuilder()
                    .setBaseInfo(Opus.OpusBaseInfo.newBuilder().setOpusId(42).setOpusName("夜曲").setStatus(1)
                            .setOpusHash("A1B2").setSongHash("kgsingqc"))
                    .build();
            byte[] body = Scommon.SMessage.newBuilder().setCode(0).setBody(info.toByteString()).build().toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        Robolectric.buildActivity(MediaActivity.class).setup();
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", 42L);
        FragmentLauncher.startFragment(PlayOpusFragment.class, args);
        PlayOpusFragment page = null;
        TextView title = null;
        for (int i = 0; i < 300 && (title == null || !"夜曲".contentEquals(title.getText())); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof PlayOpusFragment) {
                page = (PlayOpusFragment) FragmentLauncher.getHost().getCurrentFragment();
                title = page.getView() == null ? null : (TextView) page.getView().findViewById(R.id.ktv_common_title_text);
            }
        }
        assertTrue(asked, asked != null && asked.startsWith("data="));
        assertEquals("夜曲", title.getText().toString());
    }
}
