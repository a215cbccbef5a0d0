package com.zaltatro.fanxing.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.activity.InformationFansActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** My fans page: a full page of fans, then a last page that carries no fan list. */
@RunWith(RobolectricTestRunner.class)
public class InformationFansJobTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        StringBuilder page = new StringBuilder("[");
        for (int i = 1; i <= 20; i++) {
            page.append(i > 1 ? "," : "").append("{\"userId\":").append(100 + i).append(",\"nickName\":\"fan").append(i).append("\"}");
        }
        final String firstPage = "{\"count\":20,\"fansInfo\":" + page + "]}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().toString();
            String data = "true";
            if (query.contains("/fans/list")) {
                asked.add(query);
                // the page after the last one: the count, and no list
                data = query.contains("page=1&") ? firstPage : "{\"count\":20}";
            }
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes("UTF-8");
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
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getRefreshableView().getHeaderViewsCount()
                - list.getRefreshableView().getFooterViewsCount();
    }

    @Test
    public void aLastPageWithoutAFanListKeepsTheFansShownAndEndsLoadingMore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationFansActivity.class);
        intent.putExtra("uid", 8);
        InformationFansActivity activity = Robolectric.buildActivity(InformationFansActivity.class, intent).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_view);
        idleUntil(() -> rows(list) == 20);
        assertEquals(20, rows(list));

        list.footerRefreshView();
        idleUntil(() -> asked.size() == 2 && !list.isRefreshing());
        assertTrue(asked.toString(), asked.size() == 2 && asked.get(1).contains("page=2"));
        assertEquals(20, rows(list));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
    }
}
