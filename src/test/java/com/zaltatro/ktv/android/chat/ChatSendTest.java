package com.zaltatro.ktv.android.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A private chat: a user's space opens the chat with that user from its bottom bar, and the text
 * typed there goes to the server as a private message from the signed-in player to the other player;
 * an empty line is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    private HttpServer server;
    private final AtomicReference<String> sent = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/get_zone_player_info", exchange -> {
            byte[] reply = "{\"status\":1,\"data\":{\"playInfo\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1}}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/ktv/send_private_chat", exchange -> {
            sent.set(URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8"));
            byte[] reply = "{\"status\":1,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(7, "singer", "歌手", "token", "");
        // the chat queue is one a process: a send of an earlier test, whose answer that test's end dropped, keeps it waiting
        java.lang.reflect.Field queue = com.zaltatro.ktv.android.chat.popup.ChatRequestManager.class.getDeclaredField("instance");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void run(int tasks) {
        for (int i = 0; i < tasks && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void aTypedMessageIsSentToTheOtherPlayer() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        // the space's bottom bar takes the chat tap once the server's player is shown
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView nickname = (TextView) activity.findViewById(R.id.ktv_zone_nick_name_text);
            if (nickname != null && "阿明".contentEquals(nickname.getText())) {
                break;
            }
            Thread.sleep(50);
        }
        activity.findViewById(R.id.zone_bottom_bar_chat_layout).performClick();
        run(200);
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ChatFragment);
        // an empty line is not sent
        activity.findViewById(R.id.btn_send).performClick();
        for (int i = 0; i < 10; i++) {
            run(200);
            Thread.sleep(50);
        }
        assertNull(sent.get());
        ((EditText) activity.findViewById(R.id.et_chat)).setText("你好，一起唱吗");
        activity.findViewById(R.id.btn_send).performClick();
        for (long end = System.currentTimeMillis() + 30000; sent.get() == null && System.currentTimeMillis() < end; ) {
            run(200);
            Thread.sleep(50);
        }
        assertTrue(sent.get(), sent.get() != null && sent.get().contains("targetid=3")
                && sent.get().contains("playerid=7") && sent.get().contains("你好，一起唱吗"));
    }

    /** A chat whose messages did not load is pulled down: the refresh ends, and the list takes the next pull. */
    @Test
    public void aPullOnAnEmptyChatEndsItsRefresh() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(ChatFragment.class, ChatFragment.createArguments(3));
        for (int i = 0; i < 20; i++) {
            run(200);
            Thread.sleep(50);
        }
        KtvPullToRefreshListView chat = (KtvPullToRefreshListView) activity.findViewById(R.id.list_view);
        chat.setRefreshing();
        for (int i = 0; i < 20; i++) {
            run(200);
            Thread.sleep(50);
        }
        assertFalse(chat.isRefreshing());
    }
}
