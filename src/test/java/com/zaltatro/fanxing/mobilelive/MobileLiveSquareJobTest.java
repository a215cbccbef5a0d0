package com.zaltatro.fanxing.mobilelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ViewerMobileLiveRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hall's 手机直播 icon opens the mobile-live square, which shows the recommended and nearby
 * rooms of the server in the settings; a tapped room opens the mobile live room.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLiveSquareJobTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    /** When set, the nearby room comes without a title. */
    private static volatile boolean untitled;

    private static String answer(String path) {
        if (untitled && path.contains("/mobile/live/nearby")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"liveStarTypeList\":[{\"roomId\":2002,\"kugouId\":702,"
                    + "\"nickName\":\"小林\",\"viewerNum\":12}]}}";
        }
        if (path.contains("/mobile/live/recommend")) {
            return "{\"status\":1,\"servertime\":1,\"data\":[{\"roomId\":2001,\"kugouId\":701,"
                    + "\"nickName\":\"阿芳\",\"liveTitle\":\"清晨\",\"viewerNum\":25300}]}";
        }
        if (path.contains("/mobile/live/nearby")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"liveStarTypeList\":[{\"roomId\":2002,\"kugouId\":702,"
                    + "\"nickName\":\"小林\",\"liveTitle\":\"午后\",\"viewerNum\":12}]}}";
        }
        return "{\"status\":1,\"servertime\":1,\"data\":{}}";
    }

    @Before
    public void startServer() throws Exception {
        // the hall's icon passes the process-wide tap throttle, whose last tap may come from an
        // earlier test (Robolectric's clock starts again with each test)
        java.lang.reflect.Field lastClick = com.zaltatro.fanxing.widget.ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = answer(exchange.getRequestURI().toString()).getBytes("UTF-8");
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
        untitled = false;
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View found = findText(adapter.getView(i, null, list), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static View waitFor(View root, String text) throws Exception {
        View found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            idle(1);
            found = findText(root, text);
        }
        return found;
    }

    /** The hall's 手机直播 icon, tapped as a user would: the main screen's root view. */
    private static View openSquare() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_hall)).performClick();
        View icon = waitFor(root, "手机直播");
        assertNotNull("the hall offers the mobile-live icon", icon);
        idle(40);
        icon = waitFor(root, "手机直播");
        idle(25);
        icon = waitFor(root, "手机直播");
        while (!icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        return root;
    }

    /** A room without a title showed the text "null" as its title. */
    @Test
    public void aRoomWithoutATitleShowsNoTitle() throws Exception {
        untitled = true;
        View root = openSquare();
        assertNotNull(asked.toString(), waitFor(root, "小林"));
        assertNull("no title reads null", findText(root, "null"));
    }

    @Test
    public void theSquareShowsTheServersRoomsAndOpensOne() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        findText(root, main.getString(R.string.fx_entry_live_hall)).performClick();
        View icon = waitFor(root, "手机直播");
        assertNotNull("the hall offers the mobile-live icon", icon);
        idle(40);
        // the grid is built again when the hall's index answer comes, and its click logic drops
        // taps in its first second: tap the current grid once that second has passed
        icon = waitFor(root, "手机直播");
        idle(25);
        icon = waitFor(root, "手机直播");
        while (!icon.isClickable()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();

        View room = waitFor(root, "小林");
        assertNotNull(asked.toString(), room);
        // the recommended rooms come in their own answer, which may arrive after the list's
        assertNotNull("the recommended room is shown too", waitFor(root, "阿芳"));
        assertNotNull("the viewers in ten thousands", findText(root, "2.5万人"));
        assertTrue(asked.contains("/listen/fanxing/mobile/live/nearby"));

        while (!room.isClickable()) {
            room = (View) room.getParent();
        }
        room.performClick();
        idle(10);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the mobile room opens", next);
        assertEquals(ViewerMobileLiveRoomActivity.class.getName(), next.getComponent().getClassName());
    }
}
