package com.dortaren.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.msgcenter.MessageCenter;
import com.zaltatro.common.msgcenter.activity.MsgCenterFragment;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.dortaren.msg.bean.FxMessageContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The message centre lists the live-show categories; the assistant's opens its messages from the server. */
@RunWith(RobolectricTestRunner.class)
public class FxMessageCentreTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/msgcenter/url/history", exchange -> {
            byte[] body = (exchange.getRequestURI().getQuery().contains("tag=fxassi")
                    ? "{\"list\":[{\"tag\":\"fxassi\",\"msgid\":42,\"addtime\":1000,\"message\":"
                            + "\"{\\\"msgtype\\\":303,\\\"alert\\\":\\\"Hello\\\",\\\"extras\\\":{\\\"title\\\":\\\"Notice\\\",\\\"content\\\":[\\\"Hi\\\"]}}\"}]}"
                    : "{\"list\":[]}").getBytes(StandardCharsets.UTF_8);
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

    private static void idle() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    @Test
    public void theAssistantsCategoryOpensItsMessages() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        MessageCenter.enter();
        ListView categories = null;
        for (int i = 0; i < 100 && (categories == null || categories.getCount() < 4); i++) {
            idle();
            if (main.getCurrentFragment() instanceof MsgCenterFragment) {
                categories = (ListView) ((android.view.ViewGroup) main.getCurrentFragment().getView()).getChildAt(0);
            }
        }
        assertEquals("fxassi •", categories.getItemAtPosition(0));
        assertEquals("fxfollow", categories.getItemAtPosition(1));

        categories.performItemClick(categories.getChildAt(0), 0, 0);
        ListAdapter messages = null;
        for (int i = 0; i < 100 && (messages == null || messages.getCount() < 2); i++) {
            idle();
            if (main.getCurrentFragment() instanceof FxMsgCenterFragment) {
                messages = ((PullToRefreshListView) main.getCurrentFragment().getView()
                        .findViewById(com.zaltatro.android.R.id.fx_msg_center_lv)).getRefreshableView().getAdapter();
            }
        }
        FxMessageContent first = null;
        for (int i = 0; i < messages.getCount(); i++) {
            if (messages.getItem(i) instanceof FxMessageContent) {
                first = (FxMessageContent) messages.getItem(i);
            }
        }
        assertTrue(first != null);
        assertEquals("Hello", first.getAlert());
    }
}
