package com.zaltatro.ktv.android.friend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.friend.adapter.FriendInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

/** A user search sends the typed word and lists the players that the server finds; a blank word is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendFragmentTest {

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<String>();

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theFoundPlayersAreListed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/search_players", exchange -> {
            query.set(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            byte[] body = ("{\"status\":1,\"data\":{\"playerInfo\":[{\"playerBase\":{\"playerId\":12,\"nickname\":\"阿星\",\"sex\":1}}]}}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(SearchFriendFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((KtvClearEditText) activity.findViewById(R.id.ktv_search_friend_edit_text)).getEditText().setText("阿星");
        activity.findViewById(R.id.ktv_btn_search).performClick();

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
        assertEquals("阿星", ((FriendInfo) listOf(list).getItem(0)).getNickname());
        assertTrue(query.get(), query.get().contains("keyWord=阿星") && query.get().contains("page=1"));
    }

    @Test
    public void aBlankWordIsRefused() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/search_players", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(SearchFriendFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((KtvClearEditText) activity.findViewById(R.id.ktv_search_friend_edit_text)).getEditText().setText("  ");
        activity.findViewById(R.id.ktv_btn_search).performClick();
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(query.get());
    }

    private static ListAdapter listOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
