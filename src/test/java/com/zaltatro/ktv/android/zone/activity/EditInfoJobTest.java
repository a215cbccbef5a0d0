package com.zaltatro.ktv.android.zone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.proto.sing.Scommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Editing one's info: in one's own space the header opens the profile page, where a new nickname
 * and a sex go to the server in the settings (protobuf envelope) and the session keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoJobTest {
    private HttpServer server;
    private volatile String sent;

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private void answer(String path, String data) {
        server.createContext(path, exchange -> {
            byte[] reply = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    @Test
    public void theOwnSpacesHeaderOpensTheProfileWhoseNicknameAndSexAreSaved() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ktv/get_my_zone_info", "{\"playInfo\":{\"playerId\":3,\"nickname\":\"阿明\",\"sex\":0}}");
        server.createContext("/ktv/user/url/updateplayerinfo", exchange -> {
            String data = exchange.getRequestURI().getRawQuery();
            if (data == null || !data.startsWith("data=")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
                sent = new String(body.toByteArray(), StandardCharsets.UTF_8);
            } else {
                byte[] message = Base64.decode(URLDecoder.decode(data.substring(5), "UTF-8"), Base64.DEFAULT);
                sent = new String(message, StandardCharsets.UTF_8);
            }
            byte[] reply = Scommon.SMessage.newBuilder().setCode(0).build().toByteArray();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(3, "u", "阿明", "t", "");

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 3);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
        // the header takes taps once the server's player is shown
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView nickname = (TextView) activity.findViewById(R.id.ktv_zone_nick_name_text);
            if (nickname != null && "阿明".contentEquals(nickname.getText())) {
                break;
            }
            Thread.sleep(20);
        }
        activity.findViewById(R.id.ktv_zone_header_info_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentLauncher.getHost().getCurrentFragment() instanceof EditInformationFragment);

        ((EditText) activity.findViewById(R.id.ktv_edit_information_nickname)).setText("明仔");
        activity.findViewById(R.id.ktv_edit_information_sex_male).performClick();
        for (long end = System.currentTimeMillis() + 30000;
                !"明仔".equals(UserSession.getPlayerInfo().nickName) && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(sent, sent != null && sent.contains("明仔"));
        assertEquals("明仔", UserSession.getPlayerInfo().nickName);
        assertEquals(1, UserSession.getPlayerInfo().sex);
        assertTrue(activity.findViewById(R.id.ktv_edit_information_sex_male).isSelected());
    }
}
