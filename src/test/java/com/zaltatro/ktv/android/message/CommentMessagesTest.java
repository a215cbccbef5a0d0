package com.zaltatro.ktv.android.message;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.page.KtvPageListView;
import com.zaltatro.ktv.android.message.activity.T2MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The comments page (t2) asks the server for the comments on the user's works and lists each with
 * its text and the work it is on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentMessagesTest {
    private HttpServer server;
    private final AtomicReference<String> asked = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/message_list_by_type", exchange -> {
            asked.set(String.valueOf(exchange.getRequestURI().getRawQuery()));
            String body = "{\"playerBase\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1},\"content\":\"唱得真好\","
                    + "\"opusId\":7,\"opusName\":\"小情歌\",\"opusSinger\":\"苏打绿\",\"time\":1700000000000}";
            byte[] reply = ("{\"status\":1,\"data\":{\"sDynamicMes\":[{\"action\":1,\"identification\":\"t2\","
                    + "\"comparisonvalue\":11,\"body\":" + body + "}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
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

    private static View row(ListView list, String text) {
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView view = (TextView) row.findViewById(R.id.ktv_message_content_comment);
            if (view != null && text.equals(view.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theCommentsOnMyWorksAreListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(T2MessageFragment.class, T2MessageFragment.newArguments("评论"));
        View comment = null;
        for (long end = System.currentTimeMillis() + 30000; comment == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = activity.findViewById(R.id.list_view);
            if (lists != null) {
                comment = row(((KtvPageListView) lists).getRefreshableView(), "唱得真好");
            }
            Thread.sleep(50);
        }
        assertTrue(comment != null);
        assertTrue(asked.get().contains("type=t2"));
        TextView work = (TextView) comment.findViewById(R.id.ktv_message_content);
        assertTrue(work.getText().toString().contains("小情歌-苏打绿"));
    }
}
