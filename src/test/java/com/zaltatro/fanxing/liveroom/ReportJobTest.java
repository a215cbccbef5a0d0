package com.zaltatro.fanxing.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.activity.ReportActivity;
import com.zaltatro.fanxing.pro.getstream.StreamConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A report on the room's star, from the room's "more" page: a report without text is refused, a
 * filled one goes to the server in the settings and the page says it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {

    private HttpServer server;
    private ServerSocket chat;
    private final List<String> asked = new CopyOnWriteArrayList<String>();
    private final List<String> reports = new CopyOnWriteArrayList<String>();

    private String answer(String path) {
        if (path.contains("/union/room")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"userId\":\"77\",\"token\":\"t\","
                    + "\"socketInfo\":[{\"ip\":\"127.0.0.1\",\"port\":" + chat.getLocalPort() + "}]}}";
        }
        if (path.contains("/normal/room")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"type\":0,\"normalRoomInfo\":{\"type\":0,\"userId\":501,\"nickName\":\"星光\"}}}";
        }
        if (path.contains("/more/list")) {
            return "{\"status\":1,\"servertime\":1,\"data\":{\"list\":[{\"id\":1,\"name\":\"举报\",\"link\":\"starReport\","
                    + "\"type\":\"app\",\"period\":\"\"}]}}";
        }
        if (path.contains("/pc/report")) {
            return "{\"status\":1,\"servertime\":1,\"data\":true}";
        }
        if (path.contains("getInstantAddr")) {
            return "{\"responseCode\":0,\"data\":{\"stream\":\"s1001\",\"status\":1,\"httpflv\":[\"http://127.0.0.1:1/s.flv\"]}}";
        }
        return null;
    }

    @Before
    public void startServer() throws Exception {
        chat = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server = serve(0);
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        // the module reads its stream host once a process (see LiveRoomChatJobTest)
        int streamPort = java.net.URI.create(StreamConfig.getLiveStreamHost()).getPort();
        if (streamPort != server.getAddress().getPort()) {
            server.stop(0);
            server = serve(streamPort);
            System.setProperty("zaltatro.server", "127.0.0.1:" + streamPort);
        }
        // the phone on mobile data, as installed
        AccountManager.signIn(5, "amy", "Amy", "t5", "");
        AccountManager.setFanxingId(8);
        FxUserInfoEntity me = FxUserInfoEntity.newEmptyInstance();
        me.kugouId = 5;
        me.userId = 8;
        me.nickName = "Amy";
        GlobalUser.updateUserInfo(me);
    }

    private HttpServer serve(int port) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(exchange.getRequestURI().getPath());
            if (uri.contains("/pc/report")) {
                reports.add(uri + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            }
            String answer = answer(uri);
            byte[] body = (answer == null ? "" : answer).getBytes("UTF-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        http.start();
        return http;
    }

    @After
    public void stopServer() throws Exception {
        server.stop(0);
        chat.close();
        System.clearProperty("zaltatro.server");
        GlobalUser.clearUserInfo();
        AccountManager.signOut();
    }

    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            return view;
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

    private String toastAfter(View button, String before) throws Exception {
        button.performClick();
        for (int i = 0; i < 200; i++) {
            idle(1);
            String text = ShadowToast.getTextOfLatestToast();
            if (text != null && !text.equals(before)) {
                return text;
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anEmptyReportIsRefusedAndAFilledOneIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("KEY_ROOMID", "1001");
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        View root = room.get().getWindow().getDecorView();
        for (int i = 0; i < 100 && !asked.toString().contains("/normal/room"); i++) {
            idle(1);
        }
        idle(10);
        ((ViewPager) root.findViewById(R.id.middle_pager)).setCurrentItem(3);
        idle(5);
        View refresh = findText(root, room.get().getString(R.string.fx_mobile_live_refresh));
        assertNotNull("the more page offers its list", refresh);
        refresh.performClick();
        View report = null;
        for (int i = 0; i < 100 && report == null; i++) {
            idle(1);
            report = findText(root, "举报");
        }
        assertNotNull("the more page lists the server's items " + asked, report);
        Thread.sleep(2100); // the page takes a tap two wall-clock seconds after the last one
        while (!(report.getParent() instanceof AdapterView)) {
            report = (View) report.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) report.getParent();
        grid.performItemClick(report, grid.getPositionForView(report), 0);
        idle(5);
        Intent next = shadowOf(room.get()).getNextStartedActivity();
        assertNotNull("the report page opens", next);
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ReportActivity> page = Robolectric.buildActivity(ReportActivity.class, next).setup();
        ReportActivity form = page.get();
        ((CheckBox) form.findViewById(R.id.isother)).setChecked(true);
        View submit = form.findViewById(R.id.btn_submit);
        assertEquals(form.getString(R.string.fx_report_report_content), toastAfter(submit, null));
        assertTrue(reports.toString(), reports.isEmpty());

        ((EditText) form.findViewById(R.id.content)).setText("违规内容");
        assertEquals(form.getString(R.string.fx_report_success),
                toastAfter(submit, form.getString(R.string.fx_report_report_content)));
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("starId=501") && reports.get(0).contains("reportType=5"));
        page.pause().stop().destroy();
        room.pause().stop().destroy();
    }
}
