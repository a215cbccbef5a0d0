package com.zaltatro.ktv.android.playopus;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A work's gift rank: the gifts of a work in the friends' feed open the work's fans ranked by
 * what they gave, as the server in the settings lists them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftRankJobTest {
    private HttpServer server;
    private volatile String rankQuery;

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private void answer(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            if (path.endsWith("fans_devote")) {
                rankQuery = exchange.getRequestURI().getRawQuery();
            }
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aFeedWorksGiftsOpenItsFansRank() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/feed_events", "{\"status\":1,\"data\":{\"eventInfo\":[{\"feedId\":7,\"eventPlayer\":{\"playerId\":3,\"nickname\":\"阿星\"},"
                + "\"opusBaseInfo\":{\"opusId\":11,\"opusName\":\"小幸运\",\"opusHash\":\"H1\",\"createTime\":1,\"type\":1},"
                + "\"sendGiftNum\":1,\"sendGiftPlayer\":[{\"playerId\":4,\"nickname\":\"小花\"}]}]}}");
        answer("/ktv/fans_devote", "{\"status\":1,\"data\":{\"list\":[{\"player\":{\"playerId\":4,\"nickname\":\"小花\"},"
                + "\"rank\":1,\"totalPriceStr\":\"送出520唱币\",\"topGiftNum\":2}],"
                + "\"selfInfo\":{\"player\":{\"playerId\":5,\"nickname\":\"我\"},\"rank\":2,\"totalPriceStr\":\"送出1唱币\"}}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "我", "t", "");

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        String entry = activity.getString(R.string.ktv_friend_dynamic);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if (child instanceof Button && entry.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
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
        View row = listOf(list).getView(0, null, list);
        row.findViewById(R.id.ktv_dynamic_sendgift_count_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof PlayOpusGiftRankFragment);

        List<String> shown = new ArrayList<String>();
        for (long end = System.currentTimeMillis() + 30000; !shown.contains("送出520唱币") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            texts(FragmentLauncher.getHost().getCurrentFragment().getView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("小花") && shown.contains("送出520唱币") && shown.contains("送出1唱币"));
        assertTrue(rankQuery, rankQuery.contains("opusId=11"));
    }

    private static ListAdapter listOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
