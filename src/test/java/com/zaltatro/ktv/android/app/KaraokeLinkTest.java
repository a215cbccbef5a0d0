package com.zaltatro.ktv.android.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A karaoke link that starts the app (type 7, the chorus tab) opens the chorus page, which lists the server's star choruses. */
@RunWith(RobolectricTestRunner.class)
public class KaraokeLinkTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("zaltatro.server");
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aChorusLinkOpensTheChorusPageWithTheServersStarChoruses() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/star_chorus_song_list", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"isNext\":0,\"starChorusSongs\":[{\"songId\":7,\"songName\":\"晴天\","
                    + "\"singerName\":\"周杰伦\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kugou://start.ktv?type=7&chorusTabIndex=0"));
        Activity activity = Robolectric.buildActivity(MediaActivity.class, link).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ChorusMainFragment);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 250 && !shown.contains("与周杰伦合唱"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("晴天") && shown.contains("与周杰伦合唱"));
    }

    @Test
    public void aPageIdInTheJsonOfAnEntranceOpensItsPageAndAWrongOneNothing() {
        Robolectric.buildActivity(MediaActivity.class).setup();
        KtvJsonEntrance.handleEnterJson("{\"extra\":{\"kanchangid\":\"9999\"}}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() == null);
        KtvJsonEntrance.handleEnterJson("{\"extra\":{\"kanchangid\":\"2011\"}}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof WholeInviteSongFragment);
    }
}
