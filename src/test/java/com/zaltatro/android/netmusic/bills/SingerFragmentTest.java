package com.zaltatro.android.netmusic.bills;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The library hub's singer tab lists the server's singers; a language class opens its hot singers,
 * and its male singers open the list sorted by letter.
 */
@RunWith(RobolectricTestRunner.class)
public class SingerFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/music/singer/list", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"singerid\":5,\"singername\":\"Lin\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/music/singer/type", exchange -> {
            byte[] body = ("{\"status\":1,\"data\":{\"hot\":[{\"singerid\":5,\"singername\":\"Lin\"}],"
                    + "\"groups\":{\"L\":[{\"singerid\":5,\"singername\":\"Lin\"}],\"W\":[{\"singerid\":6,\"singername\":\"Wu\"}]}}}")
                    .getBytes(StandardCharsets.UTF_8);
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

    private static AbsFrameworkFragment waitFor(Class<?> page) throws InterruptedException {
        for (int i = 0; i < 300 && !page.isInstance(FragmentLauncher.getHost().getCurrentFragment()); i++) {
            idle();
        }
        return FragmentLauncher.getHost().getCurrentFragment();
    }

    private static ListAdapter waitForRows(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 300 && (list.getAdapter() == null
                || list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < rows); i++) {
            idle();
        }
        return list.getAdapter();
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        Thread.sleep(20);
    }

    @Test
    public void theSingerTabListsSingersAndAClassOpensItsSortedList() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.discovery_main).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        idle();
        View hub = FragmentLauncher.getHost().getCurrentFragment().getView();
        ((ViewGroup) hub.findViewById(R.id.tab_indicator)).getChildAt(2).performClick();
        ListView singers = null;
        for (int i = 0; i < 300 && singers == null; i++) {
            idle();
            singers = (ListView) hub.findViewById(R.id.listview);
        }
        ListAdapter rows = waitForRows(singers, 1);
        assertEquals("Lin", ((SingerInfo) rows.getItem(singers.getHeaderViewsCount())).singerName);

        hub.findViewById(R.id.top_item).performClick();
        SingerTypeFragment type = (SingerTypeFragment) waitFor(SingerTypeFragment.class);
        waitForRows(type.getListDelegate().getListView(), 1);
        type.getView().findViewById(R.id.special_image_left).performClick();

        SingerListSortFragment sorted = (SingerListSortFragment) waitFor(SingerListSortFragment.class);
        ListView list = sorted.getListDelegate().getListView();
        rows = waitForRows(list, 4);
        // the letter L's header row, Lin, the letter W's header row, Wu
        assertEquals("Wu", ((SingerInfo) rows.getItem(list.getHeaderViewsCount() + 3)).singerName);
    }

    @Test
    public void retryAfterTheFullListWasShownLoadsItAgain() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.discovery_main).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        idle();
        View hub = FragmentLauncher.getHost().getCurrentFragment().getView();
        ViewGroup tabs = (ViewGroup) hub.findViewById(R.id.tab_indicator);
        tabs.getChildAt(2).performClick();
        ListView singers = null;
        for (int i = 0; i < 300 && singers == null; i++) {
            idle();
            singers = (ListView) hub.findViewById(R.id.listview);
        }
        waitForRows(singers, 1);

        // the network drops: another tab and back shows the error page with its retry button
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        tabs.getChildAt(0).performClick();
        idle();
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.error_layout).getVisibility());

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        hub.findViewById(R.id.retry).performClick();
        View loading = hub.findViewById(R.id.loading_layout);
        for (int i = 0; i < 300 && loading.getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(1, singers.getAdapter().getCount() - singers.getHeaderViewsCount() - singers.getFooterViewsCount());
    }
}
