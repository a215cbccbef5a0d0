package com.zaltatro.fanxing.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.activity.UserMessageFragment;
import com.zaltatro.fanxing.information.protocol.MessageContentModel;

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

/** The user's system messages: loaded from the server, and a pull-down asks for them again. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageJobTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    private volatile String messages = "[{\"type\":1,\"time\":50000,\"msg\":\"{}\"}]";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = "true";
            if (path.contains("/message/list")) {
                asked.add(exchange.getRequestURI().toString());
                data = "{\"msgContent\":" + messages + "}";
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

    private static String shownText(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MessageContentModel) {
                shown.append(((MessageContentModel) adapter.getItem(i)).getTime()).append(';');
            }
        }
        return shown.toString();
    }

    @Test
    public void aPullDownAsksForTheMessagesAgainAndShowsTheNewOnes() throws Exception {
        // the live home's 消息 entry opens the page as a fragment
        Robolectric.buildActivity(MediaActivity.class).setup();
        Bundle args = new Bundle();
        args.putBoolean("hasNewMsg", false);
        FragmentLauncher.startFragment(UserMessageFragment.class, args);
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView list = (PullToRefreshListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.list_view);
        idleUntil(() -> shownText(list).equals("50000;"));
        assertEquals("50000;", shownText(list));
        assertEquals(asked.toString(), 1, asked.size());

        messages = "[{\"type\":1,\"time\":60000,\"msg\":\"{}\"},{\"type\":1,\"time\":50000,\"msg\":\"{}\"}]";
        list.setRefreshing(true);
        idleUntil(() -> shownText(list).startsWith("60000;"));
        assertEquals(asked.toString(), 2, asked.size());
        assertTrue(asked.toString(), asked.get(1).contains("endTime=0"));
        assertEquals("60000;50000;", shownText(list));
    }

    /** A stop and start before the posted frame ran left two frame loops (double speed). */
    @Test
    public void aQuickStopAndStartPlaysOneFrameLoop() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.zaltatro.fanxing.liveroom.gif.GifImageView view = new com.zaltatro.fanxing.liveroom.gif.GifImageView(activity, null);
        activity.setContentView(view);
        com.zaltatro.fanxing.liveroom.gif.FrameBuffer frames = new com.zaltatro.fanxing.liveroom.gif.FrameBuffer("");
        for (int i = 0; i < 3; i++) {
            frames.addFrame(android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
        }
        view.setFrames(frames);
        view.start();
        view.stop();
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap() == frames.getFrame(0));
    }
}
