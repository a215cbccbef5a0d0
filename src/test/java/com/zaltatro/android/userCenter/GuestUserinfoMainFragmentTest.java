package com.zaltatro.android.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;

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
 * Another player's karaoke space: its header opens the user's page (the host's page by name),
 * which asks the live server for that user by his id and shows his name.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestUserinfoMainFragmentTest {
    private HttpServer server;
    private final AtomicReference<String> asked = new AtomicReference<>();

    private void answer(String path, String reply) {
        server.createContext(path, exchange -> {
            if (path.contains("user/info")) {
                asked.set(String.valueOf(exchange.getRequestURI().getRawQuery()));
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/get_zone_player_info", "{\"status\":1,\"data\":{\"playInfo\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1}}}");
        answer("/listen/fanxing/user/info", "{\"status\":1,\"servertime\":1,\"data\":{\"userId\":501,\"kugouId\":3,"
                + "\"nickName\":\"阿明的主页\",\"roomId\":1001,"
                + "\"richInfo\":{\"richCurValue\":10,\"richNextValue\":100},\"starInfo\":{\"starCurValue\":5,\"starNextValue\":50}}}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        com.zaltatro.common.account.AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static TextView waitForText(MediaActivity activity, int id, String text) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View view = id == 0 ? StartRunner.find(activity.getWindow().getDecorView(), text) : activity.findViewById(id);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theSpacesHeaderOpensTheUsersPage() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        assertTrue(waitForText(activity, R.id.ktv_zone_nick_name_text, "阿明") != null);
        activity.findViewById(R.id.ktv_zone_header_info_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof GuestUserinfoMainFragment);
        assertTrue(waitForText(activity, 0, "阿明的主页") != null);
        assertTrue(asked.get(), asked.get().contains("kugouId=3"));
    }

    /** The signed-in user's own guest page: its edit button opens the edit page for his live-show id. */
    @Test
    public void theOwnGuestPagesEditOpensTheUsersEditPage() throws Exception {
        com.zaltatro.common.account.AccountManager.signIn(3, "amin", "阿明", "t3", "");
        com.zaltatro.common.account.AccountManager.setFanxingId(501);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("guest_user_id", 3);
        FragmentLauncher.startFragment(GuestUserinfoMainFragment.class, args);
        assertTrue(waitForText(activity, 0, "阿明的主页") != null);
        FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.info_edit_btn).performClick();
        assertEquals(501L, Shadows.shadowOf(activity).getNextStartedActivity().getLongExtra("cur_user_id", 0));
    }
}
