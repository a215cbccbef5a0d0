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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The comments page (t2) asks the server for the comments on the user's works, lists each with
 * its text and the work it is on, and pages on from the last comment it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentMessagesTest {
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    private static String comment(int n) {
        String body = "{\"playerBase\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1},\"content\":\"评论" + n
                + "\",\"opusId\":7,\"opusName\":\"小情歌\",\"opusSinger\":\"苏打绿\",\"time\":" + (1700000000000L + n) + "}";
        return "{\"action\":1,\"identification\":\"t2\",\"comparisonvalue\":" + n + ",\"body\":" + body + "}";
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/message_list_by_type", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            asked.add(query);
            // a full first page of ten, then two more after the tenth
            StringBuilder list = new StringBuilder();
            int from = query.contains("startTime=0") ? 1 : 11;
            int to = query.contains("startTime=0") ? 10 : query.contains("startTime=10") ? 12 : 10;
            for (int n = from; n <= to; n++) {
                list.append(list.length() > 0 ? "," : "").append(comment(n));
            }
            byte[] reply = ("{\"status\":1,\"data\":{\"sDynamicMes\":[" + list + "]}}").getBytes(StandardCharsets.UTF_8);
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

    private static View waitForRow(MediaActivity activity, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = activity.findViewById(R.id.list_view);
            View row = lists == null ? null : row(((KtvPageListView) lists).getRefreshableView(), text);
            if (row != null) {
                return row;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theCommentsOnMyWorksAreListedAndPaged() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(T2MessageFragment.class, T2MessageFragment.newArguments("评论"));
        View comment = waitForRow(activity, "评论1");
        assertTrue(comment != null);
        assertTrue(asked.get(0).contains("type=t2"));
        TextView work = (TextView) comment.findViewById(R.id.ktv_message_content);
        assertTrue(work.getText().toString().contains("小情歌-苏打绿"));

        // a full page: the next one is asked from the last comment held and appended
        KtvPageListView list = (KtvPageListView) activity.findViewById(R.id.list_view);
        list.loadData();
        assertTrue(waitForRow(activity, "评论12") != null);
        assertTrue(asked.get(1).contains("startTime=10"));
        assertTrue(waitForRow(activity, "评论1") != null);
    }
}
