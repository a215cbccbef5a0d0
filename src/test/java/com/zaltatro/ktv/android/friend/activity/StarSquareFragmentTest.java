package com.zaltatro.ktv.android.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.friend.adapter.FriendInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/** The star square opens on its "all" tab and lists the stars that the server answers. */
@RunWith(RobolectricTestRunner.class)
public class StarSquareFragmentTest {

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<String>();

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theStarsOfTheAllTabAreListed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/star_list", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = ("{\"status\":1,\"data\":{\"starInfo\":[{\"playerId\":9,\"opusId\":3,\"opusName\":\"小幸运\","
                    + "\"player\":{\"playerId\":9,\"nickname\":\"阿星\",\"isStar\":1}}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(StarSquareFragment.class, null);

        ListView list = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = ((KtvPullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
            if (list.getAdapter() != null && listOf(list).getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, listOf(list).getCount());
        FriendInfo star = (FriendInfo) listOf(list).getItem(0);
        assertEquals("阿星", star.getNickname());
        assertEquals("小幸运", star.getName());
        assertTrue(query.get(), query.get().contains("starType=1") && query.get().contains("page=1"));
    }

    private static ListAdapter listOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
