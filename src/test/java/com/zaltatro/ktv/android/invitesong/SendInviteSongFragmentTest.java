package com.zaltatro.ktv.android.invitesong;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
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
import java.util.ArrayList;
import java.util.List;

/** The invitations sent page lists all of one's invitations, and on its second tab those still going, from the server. */
@RunWith(RobolectricTestRunner.class)
public class SendInviteSongFragmentTest {
    private HttpServer server;
    private final List<String> asked = new ArrayList<String>();

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static boolean shows(View lists, String song) {
        ListView list = ((KtvPullToRefreshListView) lists).getRefreshableView();
        if (list.getVisibility() != View.VISIBLE || lists.getVisibility() != View.VISIBLE) {
            return false;
        }
        ListAdapter rows = list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.ktv_send_invite_song_name);
            if (name != null && song.equals(name.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean waitFor(MediaActivity activity, int listId, String song) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (shows(activity.findViewById(listId), song)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void allAndOngoingInvitationsAreListed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/send_invite_song_list", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            synchronized (asked) {
                asked.add(query);
            }
            // subType 2: all of them; subType 1: those still going
            String song = query.contains("subType=1") ? "稻香" : "小情歌";
            String list = "[{\"recordId\":5,\"inviteId\":9,\"songId\":12,\"status\":2001,\"opusName\":\"" + song + "\","
                    + "\"giftName\":\"玫瑰\",\"playerBase\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1}}]";
            byte[] reply = ("{\"status\":1,\"data\":{\"list\":" + list + ",\"successNum\":1}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("playerId", 5);
        FragmentLauncher.startFragment(SendInviteSongFragment.class, args);
        assertTrue(waitFor(activity, R.id.ktv_send_invite_song_all_lv, "小情歌"));

        ((com.zaltatro.common.skinpro.widget.SkinTabView) activity.findViewById(R.id.ktv_tab)).getTabAt(1).performClick();
        assertTrue(waitFor(activity, R.id.ktv_send_invite_song_ongoing_lv, "稻香"));
        synchronized (asked) {
            assertTrue(asked.toString(), asked.get(0).contains("playerId=5"));
        }
    }
}
