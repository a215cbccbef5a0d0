package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.fragment.KGTopicFragment;
import com.zaltatro.ringtone.fragment.SelectedTopicsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/** A topic's page lists the topic's ringtones that the server gives for its name. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTopicTest {

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<String>();

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theTopicsRingtonesAreListed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/special", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = ("{\"ringtones\":[{\"id\":\"t1\",\"songName\":\"晴天\"},{\"id\":\"t2\",\"songName\":\"七里香\"}],"
                    + "\"topicInfo\":{\"bigPicUrl\":\"null\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("name", "周末");
        args.putString("bannerUrl", "");
        FragmentLauncher.startFragment(KGTopicFragment.class, args);

        ListView list = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(R.id.ring_pull_list);
            if (list != null && list.getAdapter() != null && rows(list).getCount() > 1) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(2, rows(list).getCount());
        assertEquals("七里香", ((Ringtone) rows(list).getItem(1)).getName());
        assertTrue(query.get().contains("topic=%E5%91%A8%E6%9C%AB"));
    }

    /** Back closes a topic's page (its title bar's background is put back to full opacity) for the page below. */
    @Test
    public void backClosesTheTopicsPage() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("name", "周末");
        args.putString("bannerUrl", "");
        FragmentLauncher.startFragment(KGTopicFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof KGTopicFragment);

        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!(FragmentLauncher.getHost().getCurrentFragment() instanceof KGTopicFragment));
    }

    /** The selected topics page shows a topic's row with its picture (Glide is handed the activity). */
    @Test
    public void theSelectedTopicsPageShowsATopicWithItsPicture() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/specials", exchange -> {
            byte[] body = ("{\"list\":[{\"id\":\"5\",\"name\":\"夏日专题\",\"imageUrl\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/topic5.png\"}],\"maxTime\":\"null\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(SelectedTopicsFragment.class, null);

        TextView title = null;
        for (long end = System.currentTimeMillis() + 60000; title == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) activity.findViewById(R.id.selected_topics_listview);
            title = list == null ? null : (TextView) list.findViewById(R.id.list_item_text_title);
            Thread.sleep(50);
        }
        assertEquals("夏日专题", title.getText().toString());
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
