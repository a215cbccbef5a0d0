package com.zaltatro.ktv.android.invitesong;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The invitations received page lists, on its first tab, the invitations that the server sends;
 * refusing one sends the chosen reason and shows the row as refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveInviteSongFragmentTest {
    private HttpServer server;
    private final AtomicReference<String> rejected = new AtomicReference<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile boolean pages;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/send_invite_song_list", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            asked.add(query);
            // the first tab asks for the received list (type 2), all of it (subType 1)
            String list = query.contains("type=2") && query.contains("subType=1")
                    ? "[{\"recordId\":5,\"inviteId\":9,\"songId\":12,\"status\":2001,\"remainingTime\":3600,"
                    + "\"opusName\":\"小情歌\",\"singerName\":\"苏打绿\",\"giftName\":\"玫瑰\",\"kbAward\":2,"
                    + "\"playerBase\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1}}]" : "[]";
            if (pages && query.contains("type=2") && query.contains("subType=1")) {
                // a full first page of 20 (records 1 to 20), then one more after record 20
                int first = query.contains("lastId=20") ? 21 : 1;
                StringBuilder rows = new StringBuilder();
                for (int i = first; i <= Math.max(first, 20); i++) {
                    rows.append(i == first ? "[" : ",").append("{\"recordId\":").append(i)
                            .append(",\"inviteId\":").append(i).append(",\"songId\":12,\"status\":2001,\"opusName\":\"歌")
                            .append(i).append("\",\"singerName\":\"苏打绿\",\"playerBase\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1}}");
                }
                list = rows.append("]").toString();
            }
            byte[] reply = ("{\"status\":1,\"data\":{\"list\":" + list + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/ktv/reject_invite", exchange -> {
            rejected.set(URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8"));
            byte[] reply = "{\"status\":1,\"data\":{\"result\":1}}".getBytes(StandardCharsets.UTF_8);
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

    private static View row(ListView list, int viewId, String text) {
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView view = (TextView) row.findViewById(viewId);
            if (view != null && text.equals(view.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static ListView waitForRow(MediaActivity activity, int viewId, String text) throws InterruptedException {
        ListView list = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = activity.findViewById(R.id.ktv_receive_invite_song_all_list);
            if (lists != null) {
                list = ((KtvPullToRefreshListView) lists).getRefreshableView();
                if (row(list, viewId, text) != null) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        return list;
    }

    @Test
    public void theReceivedInvitationsAreListedAndOneIsRefused() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(ReceiveInviteSongFragment.class, null);
        ListView list = waitForRow(activity, R.id.ktv_receive_invite_song_name, "小情歌-苏打绿");
        View invite = row(list, R.id.ktv_receive_invite_song_name, "小情歌-苏打绿");
        assertTrue(invite != null);

        // refusing opens the reasons (the first one chosen); confirming sends it and marks the row
        invite.findViewById(R.id.ktv_receive_invite_song_refuse_tv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ktv_invite_reject_sure).performClick();
        String reason = activity.getString(R.string.ktv_invite_reject_reason_one);
        list = waitForRow(activity, R.id.ktv_receive_invite_song_status,
                activity.getString(R.string.ktv_receive_invite_song_refuse_reason, reason));
        assertTrue(rejected.get().contains("inviteId=9") && rejected.get().contains("reason=" + reason));
        assertTrue(row(list, R.id.ktv_receive_invite_song_status,
                activity.getString(R.string.ktv_receive_invite_song_refuse_reason, reason)) != null);
    }

    /** A page opened over the list and closed again leaves its paging as it was: a pull-up then asks for the rows after the last one shown. */
    @Test
    public void aPullUpAfterComingBackAsksForTheNextPage() throws Exception {
        pages = true;
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        FragmentLauncher.startFragment(ReceiveInviteSongFragment.class, null);
        assertTrue(row(waitForRow(activity, R.id.ktv_receive_invite_song_name, "歌20-苏打绿"),
                R.id.ktv_receive_invite_song_name, "歌20-苏打绿") != null);
        activity.findViewById(R.id.ktv_common_title_right_text).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // scrolled to the end, a finger pulls the list up
        ListView rows = ((KtvPullToRefreshListView) activity.findViewById(R.id.ktv_receive_invite_song_all_list)).getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        rows.getLocationInWindow(at);
        float x = at[0] + rows.getWidth() / 2f, y = at[1] + rows.getHeight() * 0.8f;
        long now = SystemClock.uptimeMillis();
        rows.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rows.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100 * i, MotionEvent.ACTION_MOVE, x, y - 6 * i, 0));
        }
        rows.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, x, y - 60, 0));
        ListView list = waitForRow(activity, R.id.ktv_receive_invite_song_name, "歌21-苏打绿");
        assertTrue(asked.toString(), row(list, R.id.ktv_receive_invite_song_name, "歌21-苏打绿") != null);
        assertTrue(row(list, R.id.ktv_receive_invite_song_name, "歌1-苏打绿") != null);
    }
}
