package com.zaltatro.android.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.zaltatro.android.R;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The song share panel, opened by the share call; with no WeChat on the phone the share says so. */
@RunWith(RobolectricTestRunner.class)
public class KGMusicShareActivityTest {

    @Test
    public void sharingASongToWeChatReportsTheMissingApp() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/share/url/link", exchange -> {
            byte[] body = "{\"status\":1,\"url\":\"http://127.0.0.1/s/abc\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            shareToWeChat();
        } finally {
            server.stop(0);
            System.clearProperty("zaltatro.server");
        }
    }

    private void shareToWeChat() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSong song = new ShareSong();
        song.hash = "0123abcd";
        song.displayName = "歌手 - 歌名";
        song.singerName = "歌手";
        ShareUtils.share(caller, song);
        Intent panel = Shadows.shadowOf(caller).getNextStartedActivity();

        KGMusicShareActivity share = (KGMusicShareActivity) Robolectric
                .buildActivity(KGMusicShareActivity.class.asSubclass(Activity.class), panel).setup().get();
        GridView platforms = findGrid(share.getWindow().getDecorView());
        platforms.performItemClick(null, 0, 0);
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(share.getString(R.string.share_wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }

    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
