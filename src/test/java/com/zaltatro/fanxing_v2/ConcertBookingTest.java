package com.zaltatro.fanxing_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.fanxing_v2.modules.kugoulive.homepage.KugouLiveHomePageFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.livehall.KugouLiveHallFragment;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** From the main screen the concerts' home lists its columns; the concert column opens the hall with the server's concerts, and a live one opens its room on its chat. */
/**
 * A concert open only to VIPs is booked from the concerts' hall by a signed-in user who is none (the
 * server's VIP check): the booking goes to the server and its confirmation offers the VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcertBookingTest {

    private HttpServer server;
    private final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path + "?" + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String data = "[]";
            if (path.equals("/listen/fanxing/kugou/live/home/column")) {
                data = "[{\"typeName\":\"Concerts\",\"concertType\":1,\"status\":0,\"pNum\":5}]";
            } else if (path.equals("/listen/fanxing/concert/list")) {
                data = "[{\"concertId\":8,\"concertType\":2,\"title\":\"Jazz eve\",\"status\":1,\"vipSwitch\":1,\"roomId\":1002}]";
            } else if (path.endsWith("/vip/check")) {
                data = "{\"whetherTrue\":false}";
            } else if (path.endsWith("/concert/book")) {
                data = "1";
            }
            byte[] body = ("{\"status\":1,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        com.zaltatro.common.account.AccountManager.signIn(5, "amy", "Amy", "t5", "");
        com.zaltatro.common.account.AccountManager.setFanxingId(8);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zaltatro.server");
        com.zaltatro.fanxing.base.global.GlobalUser.clearUserInfo();
        com.zaltatro.common.account.AccountManager.signOut();
    }

    private static void idle() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    @Test
    public void aVipConcertBookedByANonVipOffersTheVip() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ((Button) findText(main.getWindow().getDecorView(), main.getString(com.zaltatro.android.R.string.fx3_entry_kugou_live))).performClick();
        ListView columns = null;
        for (int i = 0; i < 100 && (columns == null || findText(columns, "Concerts") == null); i++) {
            idle();
            if (main.getCurrentFragment() instanceof KugouLiveHomePageFragment) {
                columns = ((PullToRefreshListView) main.getCurrentFragment().getView()
                        .findViewById(com.zaltatro.android.R.id.fx_kugoulive_homepage_listview)).getRefreshableView();
            }
        }
        assertNotNull(findText(columns, "Concerts"));
        for (int i = 0; i < columns.getCount(); i++) {
            if (columns.getItemAtPosition(i) instanceof com.zaltatro.fanxing.main.protocol.KugouLiveColumnEntity) {
                columns.performItemClick(columns.getChildAt(i), i, i);
            }
        }
        ListView hall = null;
        for (int i = 0; i < 100 && (hall == null || hall.getAdapter().getCount() < 2
                || !asked.toString().contains("/vip/check")); i++) {
            idle();
            if (main.getCurrentFragment() instanceof KugouLiveHallFragment) {
                hall = ((PullToRefreshListView) main.getCurrentFragment().getView()
                        .findViewById(com.zaltatro.android.R.id.fx_kugoulive_hall_listview)).getRefreshableView();
            }
        }
        for (int i = 0; i < 10; i++) {
            idle();
        }
        View book = hall.findViewById(com.zaltatro.android.R.id.lb_content_enter_or_book_btn);
        assertNotNull("the concert offers its booking", book);
        book.performClick();
        View offer = null;
        for (int i = 0; i < 100 && offer == null; i++) {
            idle();
            for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && offer == null) {
                    offer = findText(shown.getWindow().getDecorView(), "开通酷狗VIP");
                }
            }
        }
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/vip/check"));
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/concert/book"));
        assertNotNull("the booking's confirmation offers the VIP " + asked, offer);
    }
}
