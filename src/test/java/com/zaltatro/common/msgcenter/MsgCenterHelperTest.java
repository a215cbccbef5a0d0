package com.zaltatro.common.msgcenter;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.helper.MsgTipHelper;
import com.zaltatro.common.msgcenter.utils.MsgTimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterHelperTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/msgcenter/url/history", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            byte[] body = (query.contains("tag=fxassi") && query.contains("msgid=-1") && query.contains("pagesize=10")
                    ? "{\"list\":[{\"tag\":\"fxassi\",\"msgid\":42,\"message\":\"{}\",\"addtime\":1000},"
                            + "{\"tag\":\"fxassi\",\"msgid\":41,\"message\":\"\",\"addtime\":900}]}"
                    : "{\"list\":[]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/listen/msgcenter/url/count", exchange -> {
            byte[] body = "{\"status\":1,\"count\":120}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    @Test
    public void historyPageIsParsedAndReadMarksOnlyMoveForward() throws Exception {
        MsgListEntity page = MsgCenterHelper.queryHistory("fxassi", -1, 10);
        assertEquals(2, page.msgList.size());
        assertEquals(42, page.msgList.get(0).msgid);
        assertEquals(1000, page.msgList.get(0).addtime);
        assertEquals(false, page.msgList.get(1).canShowMsgCenter());

        MsgCenterHelper.markRead("fxassi", 42);
        MsgCenterHelper.markRead("fxassi", 41);
        assertEquals(42, MsgCenterHelper.getReadId("fxassi"));
    }

    @Test
    public void todayShowsTheClockAndYesterdayIsNamed() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 5);
        assertEquals("00:05", MsgTimeUtil.formatTime(today.getTimeInMillis(), true, true));
        today.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("昨天 00:05", MsgTimeUtil.formatTime(today.getTimeInMillis(), true, true));
    }

    @Test
    public void theBadgeShowsTheUnreadCountAndClears() throws Exception {
        TextView count = new TextView(KGCommonApplication.getContext());
        ImageView tip = new ImageView(KGCommonApplication.getContext());
        count.setVisibility(View.GONE);
        MsgTipHelper badge = new MsgTipHelper(KGCommonApplication.getContext(), tip, count);
        badge.refresh();
        for (int i = 0; i < 250 && count.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("99+", count.getText().toString());
        badge.clearCount();
        assertEquals(View.GONE, tip.getVisibility());
    }
}
