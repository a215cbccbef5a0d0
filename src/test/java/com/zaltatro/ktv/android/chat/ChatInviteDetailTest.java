package com.zaltatro.ktv.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * An invitation in a chat: the invitation card that the server's chat history holds opens the
 * invitation's detail, which shows the song that the server gives for that invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInviteDetailTest {
    private HttpServer server;
    private volatile String detailQuery;

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private void answer(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            if (path.endsWith("chat_invite_detail")) {
                detailQuery = exchange.getRequestURI().getRawQuery();
            }
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @Test
    public void anInvitationCardOpensItsDetail() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/message_list_by_type", "{\"status\":1,\"data\":{\"sDynamicMes\":[{\"action\":13,\"comparisonvalue\":5,"
                + "\"body\":{\"playerId\":4,\"targetId\":7,\"type\":13,\"playerBase\":{\"playerId\":4,\"nickname\":\"阿明\"},\"chatBody\":{\"inviteId\":9,\"opusName\":\"小情歌\","
                + "\"singerName\":\"苏打绿\",\"giftName\":\"玫瑰\"}}}]}}");
        answer("/ktv/chat_invite_detail", "{\"status\":1,\"data\":{\"inviteId\":9,\"opusName\":\"小情歌\",\"singerName\":\"苏打绿\","
                + "\"giftName\":\"玫瑰\",\"kbAward\":5,\"beInviteStatus\":1001,\"inviterStatus\":1001,"
                + "\"playerBase\":{\"playerId\":7,\"nickname\":\"歌手\"},\"inviterPlayer\":{\"playerId\":4,\"nickname\":\"阿明\"}}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(7, "singer", "歌手", "token", "");

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(ChatFragment.class, ChatFragment.createArguments(4));
        View card = null;
        for (long end = System.currentTimeMillis() + 60000; card == null && System.currentTimeMillis() < end; ) {
            run(200);
            KtvPullToRefreshListView chat = (KtvPullToRefreshListView) activity.findViewById(R.id.list_view);
            ListView list = chat == null ? null : chat.getRefreshableView();
            for (int i = 0; list != null && list.getAdapter() != null && i < listOf(list).getCount(); i++) {
                View row = listOf(list).getView(i, null, list);
                if (row.findViewById(R.id.ktv_chat_invite_whole_layout) != null) {
                    card = row.findViewById(R.id.ktv_chat_invite_whole_layout);
                }
            }
            Thread.sleep(50);
        }
        card.performClick();
        run(200);
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof ChatInviteDetailFragment);

        TextView song = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            run(200);
            song = (TextView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.invite_song_name);
            if (song != null && song.getText().length() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals("小情歌-苏打绿", song.getText().toString());
        assertTrue(detailQuery, detailQuery.contains("inviteId=9") && detailQuery.contains("playerId=7"));
    }

    /** Runs queued main-thread tasks, at most that many (the chat panel lays itself out again after each layout). */
    private static void run(int tasks) {
        for (int i = 0; i < tasks && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static ListAdapter listOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
