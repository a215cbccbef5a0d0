package com.zaltatro.fanxing.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.fanxing.information.activity.GuestFansListActivity;
import com.zaltatro.fanxing.information.protocol.GuestFollowInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Another user's fans page: the fans loaded from the server in the settings, with their follow flags; a fan's 关注 button follows him. */
@RunWith(RobolectricTestRunner.class)
public class GuestFansListTest {

    private HttpServer server;
    private final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /** Whether the fan's ids are beyond int range. */
    private volatile boolean bigIds;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(exchange.getRequestURI().toString());
            String data = bigIds ? (path.contains("/guest/follow/status") ? "[{\"userId\":4294967307,\"isFollow\":1}]"
                    : "[{\"kugouId\":4294967297,\"nickName\":\"Amy\",\"richLevel\":2,\"sex\":0,\"starLevel\":0,\"userId\":4294967307,\"userLogo\":\"\"}]")
                    : path.contains("/guest/follow/status")
                    ? "[{\"userId\":11,\"isFollow\":1}]"
                    : path.endsWith("/fanxing/follow") ? "true"
                    : "[{\"kugouId\":1,\"nickName\":\"Amy\",\"richLevel\":2,\"sex\":0,\"starLevel\":0,\"userId\":11,\"userLogo\":\"\"},"
                    + "{\"kugouId\":2,\"nickName\":\"Bo\",\"richLevel\":1,\"sex\":1,\"starLevel\":3,\"userId\":12,\"userLogo\":\"\"}]";
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes("UTF-8");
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

    private static void collectLists(View view, List<ListView> lists) {
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectLists(group.getChildAt(i), lists);
            }
        }
    }

    /** The fans page of user 5, once its list is loaded. */
    private static GuestFansListActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestFansListActivity.class);
        intent.putExtra("kid", 5L);
        intent.putExtra("fansCount", 2);
        GuestFansListActivity activity = Robolectric.buildActivity(GuestFansListActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && fans(activity).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static List<GuestFollowInfo> fans(GuestFansListActivity activity) {
        List<GuestFollowInfo> fans = new ArrayList<GuestFollowInfo>();
        List<ListView> lists = new ArrayList<ListView>();
        collectLists(activity.getWindow().getDecorView(), lists);
        for (ListView list : lists) {
            ListAdapter adapter = list.getAdapter();
            for (int j = 0; adapter != null && j < adapter.getCount(); j++) {
                if (adapter.getItem(j) instanceof GuestFollowInfo) {
                    fans.add((GuestFollowInfo) adapter.getItem(j));
                }
            }
        }
        return fans;
    }

    @Test
    public void theGuestsFansAreListedWithTheirFollowFlags() throws Exception {
        List<GuestFollowInfo> fans = fans(open());
        assertEquals(2, fans.size());
        assertEquals("Amy", fans.get(0).nickName);
        assertEquals(1, fans.get(0).isFollow);
        assertEquals(0, fans.get(1).isFollow);
        // one page asked once: a second answer arriving late would put back the rows a follow had changed
        int statusAsked = 0;
        for (String url : asked) {
            statusAsked += url.contains("/guest/follow/status") ? 1 : 0;
        }
        assertEquals(asked.toString(), 1, statusAsked);
    }

    /** A fan whose ids are beyond int range keeps them whole, and his follow flag reaches him. */
    @Test
    public void aFanWithLongIdsKeepsThemAndHisFollowFlag() throws Exception {
        bigIds = true;
        List<GuestFollowInfo> fans = fans(open());
        assertEquals(1, fans.size());
        assertEquals(4294967307L, fans.get(0).userId);
        assertEquals(4294967297L, fans.get(0).kugouId);
        assertEquals(1, fans.get(0).isFollow);
    }

    /** A finger's tap on a fan's 关注 button (its label, in the row) follows the fan: the server is asked, the row says 已关注. */
    @Test
    public void aFansFollowButtonFollowsThem() throws Exception {
        GuestFansListActivity activity = open();
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View label = findText(root, "关注");
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("Bo's 关注 button is on the screen", label != null && label.getGlobalVisibleRect(shown));
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, shown.centerX(), shown.centerY(), 0));
        }
        for (int i = 0; i < 1500 && fans(activity).get(1).isFollow == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/follow?") && asked.toString().contains("userId=12&isFollow=1"));
        assertEquals(1, fans(activity).get(1).isFollow);
    }

    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
