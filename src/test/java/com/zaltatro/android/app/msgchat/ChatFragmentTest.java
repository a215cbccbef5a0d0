package com.zaltatro.android.app.msgchat;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.invitesong.SendInviteSongFragment;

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
 * The chat with one user that karaoke opens by the host's name: an invitation sent and still
 * waiting offers 私信 with its singer; the chat opens with him and a line typed goes to him.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    private HttpServer server;
    private final AtomicReference<String> sent = new AtomicReference<>();

    private void answer(String path, String reply) {
        server.createContext(path, exchange -> {
            if (path.contains("send_private_chat")) {
                sent.set(URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8"));
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/send_invite_song_list", "{\"status\":1,\"data\":{\"list\":[{\"recordId\":5,\"inviteId\":9,\"songId\":12,"
                + "\"status\":1001,\"remainingTime\":3600,\"opusName\":\"小情歌\",\"playerBase\":{\"playerId\":3,\"nickname\":\"阿明\"}}]}}");
        answer("/ktv/send_private_chat", "{\"status\":1,\"data\":{}}");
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

    /** The main looper's due tasks, a bounded number (the chat page posts its refresh again). */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            for (int task = 0; task < 200 && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); task++) {
                Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void aWaitingInvitationsChatSendsALineToItsSinger() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("playerId", 7);
        FragmentLauncher.startFragment(SendInviteSongFragment.class, args);
        settle();
        ListView list = ((KtvPullToRefreshListView) activity.findViewById(R.id.ktv_send_invite_song_all_lv)).getRefreshableView();
        for (long end = System.currentTimeMillis() + 30000; (list.getAdapter() == null
                || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount())
                && System.currentTimeMillis() < end; ) {
            settle();
        }
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.ktv_send_invite_song_operate).performClick();
        settle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ChatFragment);
        ((EditText) activity.findViewById(R.id.et_chat)).setText("明天一起唱");
        activity.findViewById(R.id.btn_send).performClick();
        for (long end = System.currentTimeMillis() + 30000; sent.get() == null && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(sent.get(), sent.get() != null && sent.get().contains("targetid=3")
                && sent.get().contains("playerid=7") && sent.get().contains("明天一起唱"));
    }
}
