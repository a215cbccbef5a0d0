package com.zaltatro.android.app.msgchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A user's live page: its more button's 举报 opens the host's report page by name on that user,
 * and the reason picked and the text typed go to the report address.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailActivityTest {
    private HttpServer server;
    private final List<String> reports = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = "{\"status\":1,\"servertime\":1,\"data\":{}}";
            if (path.contains("/fanxing/user/info")) {
                reply = "{\"status\":1,\"servertime\":1,\"data\":{\"userId\":501,\"kugouId\":9501,\"nickName\":\"夜莺\",\"roomId\":1001,"
                        + "\"richInfo\":{\"richCurValue\":10,\"richNextValue\":100},\"starInfo\":{\"starCurValue\":5,\"starNextValue\":50}}}";
            } else if (path.contains("/pc/report")) {
                reports.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
                reply = "{\"status\":1,\"servertime\":1,\"data\":true}";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        GlobalUser.updateUserInfo(me);
    }

    @After
    public void stopServer() {
        GlobalUser.clearUserInfo();
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aUsersPageReportsHimWithTheReasonPicked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationMyInfoActivity.class)
                .putExtra("cur_user_id", 8L).putExtra("target_user_id", 501L);
        InformationMyInfoActivity page = Robolectric.buildActivity(InformationMyInfoActivity.class, intent).setup().get();
        for (long end = System.currentTimeMillis() + 30000; StartRunner.find(page.getWindow().getDecorView(), "夜莺") == null
                && System.currentTimeMillis() < end; ) {
            settle();
        }
        settle();
        page.findViewById(R.id.fx_information_container).findViewById(R.id.fx_common_title_more).performClick();
        settle();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StartRunner.find(menu.getContentView(), "举报").performClick();
        settle();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull("举报 opens the report page", next);
        assertEquals(ReportDetailActivity.class.getName(), next.getComponent().getClassName());

        ReportDetailActivity report = Robolectric.buildActivity(ReportDetailActivity.class, next).setup().get();
        ((CheckBox) report.findViewById(R.id.isother)).setChecked(true);
        ((EditText) report.findViewById(R.id.content)).setText("冒充他人");
        report.findViewById(R.id.btn_submit).performClick();
        for (long end = System.currentTimeMillis() + 30000; reports.isEmpty() && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals(reports.toString(), 1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("starId=9501") && reports.get(0).contains("reportType=5")
                && reports.get(0).contains("冒充他人"));
    }
}
