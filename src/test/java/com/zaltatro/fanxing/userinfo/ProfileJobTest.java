package com.zaltatro.fanxing.userinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** One's own live-show page: the signed-in user's information from the server in the settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private HttpServer server;
    private ActivityController<FxUserInfoActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String data = exchange.getRequestURI().getPath().endsWith("/listen/fanxing/user/info")
                    ? "{\"userId\":42,\"kugouId\":5,\"nickName\":\"Amy\",\"coin\":300,\"sex\":2,\"fansCount\":7}"
                    : "null";
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        GlobalUser.clearUserInfo(); // a user another test stored in this sandbox would be shown before the server answers
        AccountManager.signIn(5, "u", "n", "t", "");
        AccountManager.setFanxingId(42);
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void theSignedInUsersInformationIsLoadedAndShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FxUserInfoActivity.class);
        intent.putExtra("cur_user_id", 5L);
        controller = Robolectric.buildActivity(FxUserInfoActivity.class, intent).setup();
        FxUserInfoActivity page = controller.get();
        TextView name = null;
        for (int i = 0; i < 300 && (name == null || !"Amy".contentEquals(name.getText())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            name = (TextView) page.findViewById(R.id.user_name);
        }
        assertEquals("Amy", name.getText().toString());
        assertEquals(300.0, GlobalUser.getUserInfo().coin, 0.0);
    }
}
