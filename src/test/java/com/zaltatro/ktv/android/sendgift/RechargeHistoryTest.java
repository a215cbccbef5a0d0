package com.zaltatro.ktv.android.sendgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The wallet's "充值记录" opens the recharge history, which lists the server's records. */
@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/recharge_record", exchange -> {
            byte[] reply = ("{\"status\":1,\"data\":{\"description\":\"\",\"list\":[{\"orderIdFM\":\"KT123\","
                    + "\"money\":30,\"totalKB\":3000,\"status\":1,\"payTypeName\":\"支付宝\","
                    + "\"createDate\":\"2026-12-01\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
        AccountManager.signOut();
    }

    private static View record(ListView list, String orderId) {
        ListAdapter rows = list == null ? null : list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            TextView id = row == null ? null : (TextView) row.findViewById(R.id.recharge_order_id);
            if (id != null && orderId.equals(id.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theRechargeRecordsAreListed() throws Exception {
        MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        AccountManager.signIn(7, "singer", "歌手", "token", "");
        RechargeUtil.gotoRecharge(home, "test", 1);
        MyPropertyActivity wallet = Robolectric.buildActivity(MyPropertyActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        wallet.findViewById(R.id.ktv_common_title_right_text).performClick();
        Intent records = Shadows.shadowOf(wallet).getNextStartedActivity();
        MyPropertyActivity history = Robolectric.buildActivity(MyPropertyActivity.class, records).setup().get();
        ListView list = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View lists = history.findViewById(R.id.list_view);
            list = lists instanceof KtvPullToRefreshListView ? ((KtvPullToRefreshListView) lists).getRefreshableView() : null;
            if (record(list, "KT123") != null) {
                break;
            }
            Thread.sleep(50);
        }
        View row = record(list, "KT123");
        assertTrue(row != null);
        assertEquals("30元", ((TextView) row.findViewById(R.id.recharge_money)).getText().toString());
    }
}
