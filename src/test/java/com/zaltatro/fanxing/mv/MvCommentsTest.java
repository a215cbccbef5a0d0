package com.zaltatro.fanxing.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.fanxing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The MV play page's comment tab loads the MV's comments from the server in the settings. */
@RunWith(RobolectricTestRunner.class)
public class MvCommentsTest {

    private HttpServer server;
    private volatile String request;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request = exchange.getRequestURI().toString();
            byte[] body = ("{\"status\":1,\"data\":{\"total\":1,\"commentList\":[{\"commentId\":5,"
                    + "\"nickName\":\"Ann\",\"content\":\"Nice song\"}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theCommentTabListsTheMvsComments() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MvPlayCommentFragment page = MvPlayCommentFragment.newInstance(7L);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        ListView list = null;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            list = ((PullToRefreshListView) page.getView().findViewById(R.id.mv_comment_listview)).getRefreshableView();
            if (list.getAdapter() != null && list.getAdapter().getCount() > 1) {
                break;
            }
            Thread.sleep(10);
        }
        assertTrue(request, request.startsWith("/listen/fanxing/mv/comment/list?") && request.contains("mvId=7"));
        MvCommentModel comment = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MvCommentModel) {
                comment = (MvCommentModel) list.getAdapter().getItem(i);
            }
        }
        assertEquals("Nice song", comment.content);
        assertEquals("Ann", comment.nickName);
    }
}
