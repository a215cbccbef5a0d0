package com.zaltatro.fanxing.information;

import static org.junit.Assert.assertEquals;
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

/** Another user's fans page: the fans loaded from the server in the settings, with their follow flags. */
@RunWith(RobolectricTestRunner.class)
public class GuestFansListTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String data = path.contains("/guest/follow/status")
                    ? "[{\"userId\":11,\"isFollow\":1}]"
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

    @Test
    public void theGuestsFansAreListedWithTheirFollowFlags() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestFansListActivity.class);
        intent.putExtra("kid", 5L);
        intent.putExtra("fansCount", 2);
        GuestFansListActivity activity = Robolectric.buildActivity(GuestFansListActivity.class, intent).setup().get();
        List<GuestFollowInfo> fans = new ArrayList<GuestFollowInfo>();
        for (int i = 0; i < 300 && fans.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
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
        }
        assertEquals(2, fans.size());
        assertEquals("Amy", fans.get(0).nickName);
        assertEquals(1, fans.get(0).isFollow);
        assertEquals(0, fans.get(1).isFollow);
    }
}
