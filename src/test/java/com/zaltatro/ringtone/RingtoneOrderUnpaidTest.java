package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.activity.OrderRbtRingtoneActivity;
import com.zaltatro.ringtone.dialog.OrderDialog;
import com.zaltatro.ringtone.util.RingtonePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;

/** Ordering a colour ring: the carrier's back-end refuses it, and the screen shows it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneOrderUnpaidTest {

    private static final byte[] REFUSED = "{\"resCode\":\"100010\",\"resMsg\":\"订购失败，未付费\"}".getBytes();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, REFUSED.length);
            exchange.getResponseBody().write(REFUSED);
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

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }

    @Test
    public void anOrderIsRefusedAndNothingIsPaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RingtonePrefs.setColorPhoneImsi(context, "cmm");
        RingtonePrefs.setCmmPhoneNum(context, "13812345678");
        RingtonePrefs.setCmmSmsCode(context, "123456");
        Ringtone ring = new Ringtone();
        ring.setRingId("crbt1");
        ring.setSongName("彩铃");
        ring.setPrice("200");
        Intent intent = new Intent(context, OrderRbtRingtoneActivity.class).putExtra("ColorRingtoneBean", ring);
        OrderRbtRingtoneActivity activity = Robolectric.buildActivity(OrderRbtRingtoneActivity.class, intent)
                .setup().get();
        View loading = activity.findViewById(R.id.ringtone_loading_order);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
                && (loading.isShown() || !activity.findViewById(R.id.order_color_ringtone_order_but).isShown()); ) {
            idle();
        }

        activity.findViewById(R.id.order_color_ringtone_order_but).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof OrderDialog);
        dialog.findViewById(R.id.comm_dialog_positive).performClick();

        View success = activity.findViewById(R.id.order_color_ringtone_success);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && success.getVisibility() != View.GONE; ) {
            idle();
        }
        assertEquals(View.GONE, success.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_color_ringtone_fail).getVisibility());
        assertEquals("订购失败，未付费", ((TextView) activity.findViewById(R.id.ringtone_fail_dis)).getText().toString());
    }

    @Test
    public void aMembershipAnswerWithoutACodeStillOffersTheOrder() throws Exception {
        server.stop(0);
        final byte[] noCode = "{\"resMsg\":\"系统繁忙\"}".getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, noCode.length);
            exchange.getResponseBody().write(noCode);
            exchange.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        Context context = RuntimeEnvironment.getApplication();
        RingtonePrefs.setColorPhoneImsi(context, "cmm");
        RingtonePrefs.setCmmPhoneNum(context, "13812345678");
        RingtonePrefs.setCmmSmsCode(context, "123456");
        Ringtone ring = new Ringtone();
        ring.setRingId("crbt1");
        ring.setSongName("彩铃");
        Intent intent = new Intent(context, OrderRbtRingtoneActivity.class).putExtra("ColorRingtoneBean", ring);
        OrderRbtRingtoneActivity activity = Robolectric.buildActivity(OrderRbtRingtoneActivity.class, intent)
                .setup().get();
        View loading = activity.findViewById(R.id.ringtone_loading_order);
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
                && (loading.isShown() || !activity.findViewById(R.id.order_color_ringtone_order_but).isShown()); ) {
            idle();
        }
        assertTrue(activity.findViewById(R.id.order_color_ringtone_order_but).isShown());
    }
}
