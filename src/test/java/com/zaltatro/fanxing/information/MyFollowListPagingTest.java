package com.zaltatro.fanxing.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.information.myfollower.MyFollowerActivity;
import com.zaltatro.fanxing.information.myfollower.MyNewFollowerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 我的关注's 全部 list, 60 rooms a page: a full page and then a short one end the paging. */
@RunWith(RobolectricTestRunner.class)
public class MyFollowListPagingTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    private static String rooms(int from, int count) {
        StringBuilder list = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            list.append(i > from ? "," : "").append("{\"roomId\":").append(1000 + i).append(",\"userId\":").append(i)
                    .append(",\"kugouId\":").append(5000 + i).append(",\"nickName\":\"star").append(i).append("\",\"liveStatus\":0}");
        }
        return list.append("]").toString();
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().toString();
            String data = "null";
            if (query.contains("/about/me/rooms")) {
                asked.add(query);
                boolean all = query.contains("pageSize=60");
                data = "{\"list\":" + (!all ? rooms(1, 3) : query.contains("page=1&") || query.endsWith("page=1")
                        ? rooms(1, 60) : query.contains("page=2") ? rooms(61, 20) : "[]") + "}";
            }
            byte[] body = ("{\"status\":1,\"servertime\":1,\"data\":" + data + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "n", "t", "");
        AccountManager.setFanxingId(8);
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    @Test
    public void aShortSecondPageEndsLoadingMore() throws Exception {
        // as the profile's 我的关注 opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFollowerActivity.class);
        intent.putExtra("EXTRA_TYPE", "follow");
        intent.putExtra("EXTRA_FROM_ACTIVITY", true);
        MyFollowerActivity activity = Robolectric.buildActivity(MyFollowerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyNewFollowerFragment page = (MyNewFollowerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MyNewFollowerFragment.class.getName());
        Object all = ReflectionHelpers.getField(page, "userFragment");
        PullToRefreshListView list = ReflectionHelpers.getField(all, "refreshListView");
        idleUntil(() -> list.getRefreshableView().getCount() >= 60 && !list.isRefreshing());
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        list.footerRefreshView();
        idleUntil(() -> list.getRefreshableView().getCount() >= 80 && !list.isRefreshing());
        assertEquals(asked.toString(), 80, ((android.widget.ListAdapter) ReflectionHelpers.getField(all, "adapter")).getCount());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        assertFalse(asked.toString(), asked.toString().contains("page=3"));
    }
}
