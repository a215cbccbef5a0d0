package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.activity.OrderRbtRingtoneActivity;
import com.zaltatro.ringtone.util.RingtonePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;

/**
 * The unicom and telecom orders of a colour ring: the carrier's back-end answers every state query
 * as open or free and refuses the order itself, and the screen shows the order failed (unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneCarrierOrderTest {

    private static final byte[] OPEN = "{\"resCode\":\"000000\",\"freeState\":1,\"monthState\":0}".getBytes();
    private static final byte[] REFUSED = "{\"resCode\":\"100010\",\"resMsg\":\"订购失败，未付费\"}".getBytes();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith("/orderring") || path.endsWith("/crbt_orderringfree") ? REFUSED : OPEN;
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
        UnicomPrefs.getInstance().setToken("");
    }

    private static void orderIsRefused(Context context) throws InterruptedException {
        Ringtone ring = new Ringtone();
        ring.setRingId("crbt1");
        ring.setSongName("彩铃");
        ring.setPrice("200");
        Intent intent = new Intent(context, OrderRbtRingtoneActivity.class).putExtra("ColorRingtoneBean", ring);
        OrderRbtRingtoneActivity activity = Robolectric.buildActivity(OrderRbtRingtoneActivity.class, intent)
                .setup().get();
        View loading = activity.findViewById(R.id.ringtone_loading_order);
        View button = activity.findViewById(R.id.order_color_ringtone_order_but);
        long end = System.currentTimeMillis() + 60000;
        while ((loading.isShown() || !button.isShown()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        button.performClick();
        View success = activity.findViewById(R.id.order_color_ringtone_success);
        while (success.getVisibility() != View.GONE && System.currentTimeMillis() < end + 60000) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, success.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_color_ringtone_fail).getVisibility());
        assertEquals("订购失败，未付费", ((TextView) activity.findViewById(R.id.ringtone_fail_dis)).getText().toString());
    }

    @Test
    public void aUnicomOrderOfAFreeRingIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RingtonePrefs.setColorPhoneImsi(context, "unc");
        RingtonePrefs.setUncPhoneNum(context, "13012345678");
        UnicomPrefs.getInstance().setToken("token");
        orderIsRefused(context);
    }

    @Test
    public void aTelecomOrderWithTheMonthOpenIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RingtonePrefs.setColorPhoneImsi(context, "ctm");
        RingtonePrefs.setCtmPhoneNum(context, "13312345678");
        RingtonePrefs.setCtmPhoneToken(context, "token");
        orderIsRefused(context);
    }
}
