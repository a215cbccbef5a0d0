package com.zaltatro.ktv.android.invitesong;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The invitations received page lists, on its first tab, the invitations that the server sends. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveInviteSongFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/send_invite_song_list", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            // the first tab asks for the received list (type 2), all of it (subType 1)
            String list = query.contains("type=2") && query.contains("subType=1")
                    ? "[{\"recordId\":5,\"inviteId\":9,\"songId\":12,\"status\":2001,\"remainingTime\":3600,"
                    + "\"opusName\":\"小情歌\",\"singerName\":\"苏打绿\",\"giftName\":\"玫瑰\",\"kbAward\":2,"
                    + "\"playerBase\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1}}]" : "[]";
            byte[] reply = ("{\"status\":1,\"data\":{\"list\":" + list + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static boolean shows(ListView list, String text) {
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView song = (TextView) row.findViewById(R.id.ktv_receive_invite_song_name);
            if (song != null && text.equals(song.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theReceivedInvitationsAreListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(ReceiveInviteSongFragment.class, null);
        ListView list = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = activity.findViewById(R.id.ktv_receive_invite_song_all_list);
            if (lists != null) {
                list = ((com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView) lists).getRefreshableView();
                if (shows(list, "小情歌-苏打绿")) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        assertTrue(shows(list, "小情歌-苏打绿"));
    }
}
