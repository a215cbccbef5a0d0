package com.zaltatro.ktv.android.zone.activity;

import static org.junit.Assert.assertEquals;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A user's space shows the user that the server describes and, on its first tab, the user's works. */
@RunWith(RobolectricTestRunner.class)
public class ZoneFragmentTest {
    private HttpServer server;

    private void answer(String path, String data) {
        server.createContext(path, exchange -> {
            byte[] reply = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/get_zone_player_info", "{\"playInfo\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1}}");
        answer("/ktv/opus_list", "{\"count\":1,\"opusInfo\":[{\"listenNum\":8,\"praiseNum\":2,"
                + "\"baseInfo\":{\"opusId\":5,\"opusName\":\"夜曲\",\"status\":1,"
                + "\"player\":{\"playerId\":3,\"nickname\":\"阿明\"}}}]}");
        answer("/ktv/ktv_fans_list", "{\"player\":[{\"playerId\":8,\"nickname\":\"小花\"}]}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static boolean listsWork(ListView list, String title) {
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.zone_opus_item_song_title_text);
            if (name != null && title.equals(name.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theUserAndTheWorksAreShown() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        ListView list = null;
        TextView nickname = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = activity.findViewById(R.id.list_view);
            list = lists instanceof KtvPullToRefreshListView ? ((KtvPullToRefreshListView) lists).getRefreshableView() : null;
            nickname = (TextView) activity.findViewById(R.id.ktv_zone_nick_name_text);
            if (listsWork(list, "夜曲") && nickname != null && "阿明".contentEquals(nickname.getText())) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(listsWork(list, "夜曲"));
        assertEquals("阿明", nickname.getText().toString());
    }

    /** The space's fans count opens the user's fans (the user centre's page, named by the space), listed from the server. */
    @Test
    public void theFansOfTheSpaceAreListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView nickname = (TextView) activity.findViewById(R.id.ktv_zone_nick_name_text);
            if (nickname != null && "阿明".contentEquals(nickname.getText())) {
                break;
            }
            Thread.sleep(50);
        }
        activity.findViewById(R.id.ktv_zone_fans_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof FansFollowListFragment);
        boolean listed = false;
        for (long end = System.currentTimeMillis() + 30000; !listed && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.list_view);
            ListAdapter rows = lists instanceof KtvPullToRefreshListView ? ((KtvPullToRefreshListView) lists).getRefreshableView().getAdapter() : null;
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                View row = rows.getView(i, null, null);
                TextView name = row == null ? null : (TextView) row.findViewById(R.id.zone_fans_follow_item_nickname);
                listed |= name != null && "小花".contentEquals(name.getText());
            }
            Thread.sleep(50);
        }
        assertTrue(listed);
    }
}
