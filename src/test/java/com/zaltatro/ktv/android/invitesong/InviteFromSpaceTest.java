package com.zaltatro.ktv.android.invitesong;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Inviting a user to sing: a user's space's 约TA唱歌 asks the server whether that user takes
 * invitations and, as it does, opens the invitation page for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFromSpaceTest {
    private HttpServer server;
    private final AtomicReference<String> asked = new AtomicReference<>();

    private void answer(String path, String data) {
        server.createContext(path, exchange -> {
            if (path.endsWith("accept_invite_type")) {
                asked.set(URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8"));
            }
            byte[] reply = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/get_zone_player_info", "{\"playInfo\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":1}}");
        answer("/ktv/accept_invite_type", "{\"type\":1,\"status\":1}");
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(7, "singer", "歌手", "token", "");
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void run(int tasks) {
        for (int i = 0; i < tasks && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void aSpacesInviteButtonOpensTheInvitationForThatUser() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            run(200);
            TextView nickname = (TextView) activity.findViewById(R.id.ktv_zone_nick_name_text);
            if (nickname != null && "阿明".contentEquals(nickname.getText())) {
                break;
            }
            Thread.sleep(50);
        }
        activity.findViewById(R.id.zone_bottom_bar_invite_layout).performClick();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && !(FragmentLauncher.getHost().getCurrentFragment() instanceof InviteSongFragment); ) {
            run(200);
            Thread.sleep(50);
        }
        assertTrue(asked.get(), asked.get() != null && asked.get().contains("3"));
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof InviteSongFragment);
    }
}
