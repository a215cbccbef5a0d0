package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.fragment.KGSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The ringtone search asks the server for the word and lists what it finds; an empty word is refused. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneSearchTest {

    private HttpServer server;
    private final AtomicInteger searches = new AtomicInteger();
    private final AtomicReference<String> query = new AtomicReference<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/search", exchange -> {
            // The context also takes the hot words' address (…/search_recommend): only the search counts.
            boolean search = exchange.getRequestURI().getPath().equals("/listen/ringtone/url/search");
            if (search) {
                searches.incrementAndGet();
                query.set(exchange.getRequestURI().getRawQuery());
            }
            // 雨 finds nothing.
            boolean none = search && exchange.getRequestURI().getRawQuery().contains("q=%E9%9B%A8");
            byte[] body = (none ? "{\"ringtones\":[],\"total\":0}"
                    : search ? "{\"ringtones\":[{\"id\":\"r1\",\"songName\":\"夜空中最亮的星\"},{\"id\":\"r2\",\"songName\":\"星晴\"}],\"total\":2}" : "[\"星\"]")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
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

    private static ListAdapter listOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static MediaActivity openSearch() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(KGSearchFragment.class, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aWordIsSearchedOnTheServerAndItsRingtonesListed() throws Exception {
        MediaActivity activity = openSearch();
        ((EditText) activity.findViewById(R.id.ringtone_classify_search_edtxt)).setText("星");
        activity.findViewById(R.id.ringtone_classify_search_button).performClick();

        ListView list = (ListView) activity.findViewById(R.id.mListView);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && listOf(list).getCount() < 2; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, listOf(list).getCount());
        assertEquals("夜空中最亮的星", ((Ringtone) listOf(list).getItem(0)).getName());
        assertEquals(true, query.get().contains("q=%E6%98%9F"));
    }

    /**
     * From the start (铃声 > 搜索): off the network a search shows 刷新 alone; back on, 刷新 searches again and lists the
     * rows with no 刷新 left; the clear button empties the field.
     */
    @Test
    public void aSearchOffTheNetworkShowsRefreshWhosePressListsTheRows() throws Exception {
        android.app.Activity main = com.zaltatro.android.StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        android.net.ConnectivityManager phone = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = phone.getActiveNetworkInfo();
        org.robolectric.shadows.ShadowConnectivityManager network = Shadows.shadowOf(phone);
        for (String step : new String[] {"铃声", "搜索", "=星"}) {
            main = com.zaltatro.android.StartRunner.press(main, step);
        }
        network.setActiveNetworkInfo(null);
        main = com.zaltatro.android.StartRunner.press(main, "#ringtone_classify_search_button");
        android.view.View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertEquals(true, page.findViewById(R.id.btn_refresh).isShown());
        assertEquals(0, searches.get());

        network.setActiveNetworkInfo(connected);
        main = com.zaltatro.android.StartRunner.press(main, "刷新");
        assertEquals(2, listOf((ListView) page.findViewById(R.id.mListView)).getCount());
        assertEquals(false, page.findViewById(R.id.btn_refresh).isShown());
        com.zaltatro.android.StartRunner.press(main, "#ringtone_classify_search_close");
        assertEquals("", ((EditText) page.findViewById(R.id.ringtone_classify_search_edtxt)).getText().toString());
    }

    /** In offline mode the search field of 铃声 > 搜索 takes back like any page: it leaves the search. */
    @Test
    public void inOfflineModeBackFromTheSearchFieldLeavesTheSearch() throws Exception {
        android.app.Activity main = com.zaltatro.android.StartRunner.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"铃声", "搜索", "#ringtone_classify_search_edtxt", "=星"}) {
            main = com.zaltatro.android.StartRunner.press(main, step);
        }
        com.zaltatro.common.environment.UserEnvironment.setOnlineMode(false);
        try {
            com.zaltatro.android.StartRunner.press(main, "<");
            assertEquals(false, FragmentLauncher.getHost().getCurrentFragment() instanceof KGSearchFragment);
        } finally {
            com.zaltatro.common.environment.UserEnvironment.setOnlineMode(true);
        }
    }

    @Test
    public void aWordThatFindsNothingLeavesNoRowsOfTheWordBefore() throws Exception {
        MediaActivity activity = openSearch();
        ListView list = (ListView) activity.findViewById(R.id.mListView);
        String[] words = {"星", "雨"};
        for (int i = 0; i < words.length; i++) {
            ((EditText) activity.findViewById(R.id.ringtone_classify_search_edtxt)).setText(words[i]);
            activity.findViewById(R.id.ringtone_classify_search_button).performClick();
            for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
                    && (searches.get() <= i || listOf(list).getCount() != 2 - 2 * i); ) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
        assertEquals(0, listOf(list).getCount());
    }

    @Test
    public void anEmptyWordIsRefusedWithoutAsking() throws Exception {
        MediaActivity activity = openSearch();
        ((EditText) activity.findViewById(R.id.ringtone_classify_search_edtxt)).setText("  ");
        activity.findViewById(R.id.ringtone_classify_search_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("亲，请先输入搜索内容~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, searches.get());
    }
}
