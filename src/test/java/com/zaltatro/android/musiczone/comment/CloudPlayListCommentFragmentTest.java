package com.zaltatro.android.musiczone.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicsFragment;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A playlist of the topics page (which the library's recommend tab opens from its topics tile) shows a comment button;
 * signed out, sending a comment opens the sign-in screen and sends nothing; signed in there, the comment is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayListCommentFragmentTest {
    private HttpServer server;
    private final List<String> sent = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the recommend tab's answer is cached at one path for all tests and kept while the server's timestamp stays:
        // the test starts without another test's answer
        new java.io.File(com.zaltatro.common.constant.CommonConstants.REC_DETAIL_CACHE_PATH).delete();
        server.createContext("/listen/music/selected/topics", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"type\":1,\"id\":21,\"url\":\"\",\"imgurl\":\"\","
                    + "\"title\":\"Night\",\"extra\":{\"name\":\"Night\",\"singername\":\"\",\"singerid\":0,\"intro\":\"\","
                    + "\"publishtime\":\"\",\"suid\":7,\"slid\":5}}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/discovery/rec/detail", exchange -> {
            byte[] body = ("{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"timestamp\":5,\"info\":{"
                    + "\"entry\":[{\"type\":3,\"title\":\"专题\",\"extra\":{}}],\"song\":[],\"topic\":[]}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/discovery/rec/banner", exchange -> {
            byte[] body = "{\"status\":1,\"data\":{\"info\":[{\"id\":1,\"type\":5,\"title\":\"Radio\",\"extra\":{\"fmid\":4,\"fmtype\":2}}]}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/music/zone/send/comment", exchange -> {
            sent.add(exchange.getRequestURI().getQuery());
            byte[] body = "{\"status\":1,\"sex\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        com.zaltatro.common.account.AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        Thread.sleep(20);
    }

    @Test
    public void commentingSignedOutAsksToSignInAndSendsOnceSignedIn() throws Exception {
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
        Button tile = null;
        for (int i = 0; i < 300 && (tile == null || !"专题".contentEquals(tile.getText())); i++) {
            idle();
            View hub = FragmentLauncher.getHost().getCurrentFragment().getView();
            tile = hub == null ? null : (Button) hub.findViewById(R.id.action0);
        }
        tile.performClick();
        idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof SelectedTopicsFragment);
        ListView topics = null;
        for (int i = 0; i < 300 && (topics == null || topics.getAdapter() == null
                || topics.getCount() <= topics.getHeaderViewsCount() + topics.getFooterViewsCount()); i++) {
            idle();
            topics = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.topics_templight_list);
        }
        topics.performItemClick(null, topics.getHeaderViewsCount(), 0);
        for (int i = 0; i < 20; i++) {
            idle();
        }
        MyCloudMusicListFragment playlist = (MyCloudMusicListFragment) FragmentLauncher.getHost().getCurrentFragment();
        playlist.getView().findViewById(2131362396).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof CloudPlayListCommentFragment);
        CloudPlayListCommentFragment comments = (CloudPlayListCommentFragment) FragmentLauncher.getHost().getCurrentFragment();
        ((EditText) comments.getView().findViewById(R.id.musiczone_comment_input)).setText("好听");
        comments.getView().findViewById(R.id.musiczone_comment_send).performClick();
        for (int i = 0; i < 10; i++) {
            idle();
        }

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity", started.getComponent().getClassName());
        assertTrue(sent.isEmpty());

        // the user signs in on the sign-in screen (the stand-in's test call), closes it and sends again
        android.app.Activity signIn = Robolectric.buildActivity(com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity.class,
                started).setup().get();
        com.zaltatro.common.account.AccountManager.signIn(99, "lin", "Lin", "t1", "");
        signIn.findViewById(R.id.kg_login_close).performClick();
        idle();
        comments.getView().findViewById(R.id.musiczone_comment_send).performClick();
        for (int i = 0; i < 300 && !"评论成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals(1, sent.size());
        // the comment reaches the server encoded once: its query decodes to the text itself
        assertTrue(sent.get(0), sent.get(0).contains("content=好听") && sent.get(0).contains("uid=99"));
        assertEquals("评论成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
