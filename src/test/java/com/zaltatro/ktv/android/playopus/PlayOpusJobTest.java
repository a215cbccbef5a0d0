package com.zaltatro.ktv.android.playopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.dynamic.ForwardOpusFragment;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.proto.sing.Opus;
import com.zaltatro.proto.sing.Scommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A work's share link (type 0) opens the work page: it asks the server in the settings for the work (protobuf
 * envelope) and shows it with its comments, and plays the work, fetched by its hash from the works tracker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayOpusJobTest {
    private HttpServer server;
    private String asked;
    private volatile String sound;

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null) {
                    texts(row, out);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aWorksLinkOpensItWithItsNameAndComments() throws Exception {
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
        server.createContext("/ktv/opus/url/commentlistv2", exchange -> {
            Opus.SGetOpusCommentList list = Opus.SGetOpusCommentList.newBuilder()
                    .addCommentList(Opus.CommentData.newBuilder().setCommentId(5).setPlayerId(3).setPlayerNick("阿星")
                            .setContent("唱得真好").setTime(1000L))
                    .build();
            byte[] body = Scommon.SMessage.newBuilder().setCode(0).setBody(list.toByteString()).build().toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/ktv/opus/url/trackerktv", exchange -> {
            sound = exchange.getRequestURI().getRawQuery();
            exchange.sendResponseHeaders(200, 3000);
            exchange.getResponseBody().write(new byte[3000]);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, KtvService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, KtvService.class),
                Robolectric.buildService(KtvService.class, service).create().get().onBind(service));

        Robolectric.buildActivity(MediaActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kugou://start.ktv?type=0&opusid=42"))).setup();
        PlayOpusFragment page = null;
        TextView title = null;
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 300 && (title == null || !"夜曲".contentEquals(title.getText()) || !shown.contains("唱得真好")); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof PlayOpusFragment) {
                page = (PlayOpusFragment) FragmentLauncher.getHost().getCurrentFragment();
                title = page.getView() == null ? null : (TextView) page.getView().findViewById(R.id.ktv_common_title_text);
                shown.clear();
                if (page.getView() != null) {
                    texts(page.getView(), shown);
                }
            }
        }
        assertTrue(asked, asked != null && asked.startsWith("data="));
        assertEquals("夜曲", title.getText().toString());
        assertTrue(shown.toString(), shown.contains("阿星") && shown.contains("唱得真好"));

        // the work's sound comes by its hash from the works tracker, and it plays: its time moves
        TextView time = (TextView) page.getView().findViewById(R.id.start_tv);
        TextView length = (TextView) page.getView().findViewById(R.id.end_tv);
        for (int i = 0; i < 200 && !time.getText().toString().matches("00:0[1-9]"); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        }
        assertEquals("hash=A1B2", sound);
        assertEquals("01:05", length.getText().toString());
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:0[1-9]"));
    }

    /** The work page's share 转发 opens the forward page with the work as bytes; sending forwards that work. */
    @Test
    public void forwardingFromTheWorkPageSendsThatWork() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/update_opus_desc", exchange -> {
            asked = exchange.getRequestURI().getRawQuery() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = "{\"status\":1,\"data\":true}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Bundle bundle = new Bundle();
        bundle.putByteArray(KtvIntent.songMainTabAltKey, Opus.OpusBaseInfo.newBuilder().setOpusId(42).setOpusName("夜曲")
                .setPlayer(Scommon.PlayerBase.newBuilder().setPlayerId(7).setNickname("阿星")).build().toByteArray());
        FragmentLauncher.startFragment(ForwardOpusFragment.class, bundle, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ktv_share_btn).performClick();
        for (int i = 0; i < 100 && !activity.getString(R.string.ktv_share_success).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.ktv_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(asked, asked.contains("opusId=42") && asked.contains("opusPlayerId=7"));
    }
}
