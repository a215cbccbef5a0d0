package com.zaltatro.ktv.android.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The main screen's friends' feed entry opens the feed page on its feed tab, which lists the works that the server's feed holds for the signed-in player. */
@RunWith(RobolectricTestRunner.class)
public class FriendDynamicFragmentTest {

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<String>();

    @After
    public void stopServer() {
        AccountManager.signOut();
        CommonSettings.getInstance().putInt("user_id", 0);
        CommonSettings.getInstance().putString("token", null);
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theFeedTabListsTheFriendsWorks() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/feed_events", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = ("{\"status\":1,\"data\":{\"eventInfo\":[{\"feedId\":7,\"eventPlayer\":{\"playerId\":3,\"nickname\":\"阿星\"},"
                    + "\"opusBaseInfo\":{\"opusId\":11,\"opusName\":\"小幸运\",\"opusHash\":\"H1\",\"createTime\":1}}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "n", "t", "");

        MediaActivity activity = openFeed();

        ListView list = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            KtvPullToRefreshListView feed = (KtvPullToRefreshListView) activity.findViewById(R.id.ktv_dynamic_list);
            list = feed == null ? null : feed.getRefreshableView();
            if (list != null && list.getAdapter() != null && listOf(list).getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, listOf(list).getCount());
        assertEquals("小幸运", ((EventInfo) listOf(list).getItem(0)).getOpusBaseInfo().getOpusName());
        assertTrue(query.get(), query.get().contains("playerId=5") && query.get().contains("eventType=3"));
    }

    /** A tab's page is made once: back on the feed tab from the friends tab, the feed shown is the one loaded, not asked again. */
    @Test
    public void theFeedTabKeepsItsPageAcrossTabs() throws Exception {
        AtomicInteger feedRequests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/feed_events", exchange -> {
            feedRequests.incrementAndGet();
            byte[] body = ("{\"status\":1,\"data\":{\"eventInfo\":[{\"feedId\":7,\"eventPlayer\":{\"playerId\":3,\"nickname\":\"阿星\"},"
                    + "\"opusBaseInfo\":{\"opusId\":11,\"opusName\":\"小幸运\",\"opusHash\":\"H1\",\"createTime\":1}}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "n", "t", "");

        openFeed();
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && feedRequests.get() == 0; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SkinTabView tabs = ((FriendDynamicFragment) FragmentLauncher.getHost().getCurrentFragment()).getTabView();
        tabs.getTabAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        tabs.getTabAt(0).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, feedRequests.get());
    }

    /** The feed title's add-friend button opens the find-friend page, with its star square and user search entries. */
    @Test
    public void theAddFriendButtonOpensFindFriends() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "n", "t", "");

        MediaActivity activity = openFeed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ktv_common_title_more).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.ktv_star_square_layout) != null);
        assertTrue(activity.findViewById(R.id.ktv_btn_search_friend) != null);
    }

    /** Signed out with the host's kept sign-in, the feed tab signs in by itself and then lists the feed (it kept turning). */
    @Test
    public void aKeptSignInSignsInAndListsTheFeed() throws Exception {
        startFeed("{\"feedId\":7,\"eventPlayer\":{\"playerId\":3,\"nickname\":\"阿星\"},\"opusBaseInfo\":{\"opusId\":11,\"opusName\":\"小幸运\",\"createTime\":1}}");
        CommonSettings.getInstance().putInt("user_id", 5);
        CommonSettings.getInstance().putString("token", "t");

        ListView list = waitForFeed(openFeed());
        assertEquals(1, listOf(list).getCount());
        assertTrue(query.get(), query.get().contains("playerId=5"));
    }

    /** A chorus work's row names both singers, "A 与 B" (only the first singer's name showed). */
    @Test
    public void aChorusWorkNamesBothSingers() throws Exception {
        startFeed("{\"feedId\":7,\"eventPlayer\":{\"playerId\":3,\"nickname\":\"阿星\"},\"opusBaseInfo\":{\"opusId\":11,\"opusName\":\"小幸运\",\"createTime\":1,\"status\":1,"
                + "\"opusType\":3,\"player\":{\"playerId\":3,\"nickname\":\"阿星\"},\"chorusPlayer\":{\"playerId\":4,\"nickname\":\"小月\"}}}");
        AccountManager.signIn(5, "u", "n", "t", "");

        ListView list = waitForFeed(openFeed());
        View row = listOf(list).getView(0, null, list);
        assertEquals("阿星 与 小月", ((TextView) row.findViewById(R.id.ktv_dynamic_parent_user_name)).getText().toString());
    }

    /** An invite work the server sends without its singer still shows its row, as a received invite work (binding it crashed). */
    @Test
    public void anInviteWorkWithoutItsSingerShowsItsRow() throws Exception {
        startFeed("{\"feedId\":7,\"eventPlayer\":{\"playerId\":3,\"nickname\":\"阿星\"},\"opusBaseInfo\":{\"opusId\":11,\"opusName\":\"小幸运\",\"createTime\":1,\"status\":1,"
                + "\"inviterPlayer\":{\"playerId\":4,\"nickname\":\"小月\"}}}");
        AccountManager.signIn(5, "u", "n", "t", "");

        ListView list = waitForFeed(openFeed());
        View row = listOf(list).getView(0, null, list);
        assertEquals("收到了一个约歌作品", ((TextView) row.findViewById(R.id.ktv_dynamic_relay_explain)).getText().toString());
    }

    private void startFeed(String event) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/feed_events", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = ("{\"status\":1,\"data\":{\"eventInfo\":[" + event + "]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    private static ListView waitForFeed(MediaActivity activity) throws InterruptedException {
        ListView list = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            KtvPullToRefreshListView feed = (KtvPullToRefreshListView) activity.findViewById(R.id.ktv_dynamic_list);
            list = feed == null ? null : feed.getRefreshableView();
            if (list != null && list.getAdapter() != null && listOf(list).getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        return list;
    }

    private static MediaActivity openFeed() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        String entry = activity.getString(R.string.ktv_friend_dynamic);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && entry.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        return activity;
    }

    private static ListAdapter listOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
