package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.fragment.RingtoneListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** A ringtone category's list loads its first page from the server for the category's id. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneCategoryListTest {

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<String>();

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theCategorysRingtonesAreListed() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/bannerctgdetails", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"ringtones\":[{\"id\":\"c1\",\"songName\":\"小幸运\"}],\"total\":1}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putBoolean("isFromRingtoneClassify", true);
        args.putInt("ctId", 15);
        args.putString("chartname", "流行");
        FragmentLauncher.startFragment(RingtoneListFragment.class, args);

        ListView list = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(R.id.besthot_listview);
            if (list != null && list.getAdapter() != null && listOf(list).getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, listOf(list).getCount());
        assertEquals("小幸运", ((Ringtone) listOf(list).getItem(0)).getName());
        assertEquals(true, query.get().contains("ctid=15"));
    }

    /** 刷新 shows only after a failed load (an empty answer), its press loads again, and the loaded list shows neither it nor 全选 / 删除. */
    @Test
    public void refreshShowsOnlyAfterAFailedLoad() throws Exception {
        AtomicInteger asks = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/bannerctgdetails", exchange -> {
            byte[] body = asks.getAndIncrement() == 0 ? new byte[0]
                    : "{\"ringtones\":[{\"id\":\"c1\",\"songName\":\"小幸运\"}],\"total\":1}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        Robolectric.buildActivity(MediaActivity.class).setup();
        Bundle args = new Bundle();
        args.putBoolean("isFromRingtoneClassify", true);
        args.putInt("ctId", 15);
        FragmentLauncher.startFragment(RingtoneListFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        View refresh = page.findViewById(R.id.btn_refresh);
        ListView list = (ListView) page.findViewById(R.id.besthot_listview);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !refresh.isShown(); ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(refresh.isShown() && !list.isShown());

        refresh.performClick();
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && listOf(list).getCount() == 0; ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, listOf(list).getCount());
        assertTrue(list.isShown());
        assertFalse(refresh.isShown() || page.findViewById(R.id.sel_all_ringtone_layout).isShown()
                || page.findViewById(R.id.del_ring_history_layout).isShown());
    }

    /**
     * Category 1 opens (it had no adapter), and its next page asked off the network keeps the rows of the first
     * page on screen with no 刷新 (the empty view hid them).
     */
    @Test
    public void aNextPageOffTheNetworkKeepsTheRowsOfCategoryOne() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"c").append(i).append("\",\"songName\":\"铃声").append(i).append("\"}");
        }
        byte[] page = ("{\"ringtones\":[" + rows + "],\"total\":40}").getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/bannerctgdetails", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putBoolean("isFromRingtoneClassify", true);
        args.putInt("ctId", 1);
        FragmentLauncher.startFragment(RingtoneListFragment.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View shown = FragmentLauncher.getHost().getCurrentFragment().getView();
        ListView list = (ListView) shown.findViewById(R.id.besthot_listview);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && listOf(list).getCount() < 20; ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20, listOf(list).getCount());

        Shadows.shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        list.setSelection(list.getCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.fling(2000);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("网络加载失败", ((android.widget.TextView) list.findViewById(R.id.progress_info)).getText().toString());
        assertEquals(20, listOf(list).getCount());
        assertTrue(list.isShown());
        assertFalse(shown.findViewById(R.id.btn_refresh).isShown());
    }

    private static ListAdapter listOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
