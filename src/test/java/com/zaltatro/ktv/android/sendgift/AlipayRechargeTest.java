package com.zaltatro.ktv.android.sendgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A recharge through Alipay: the server creates the order, the Alipay stand-in answers unpaid,
 * and the wallet says that the order was not paid (no order check, no coins).
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayRechargeTest {
    private HttpServer server;
    private final AtomicReference<String> created = new AtomicReference<>();
    private final AtomicBoolean statusAsked = new AtomicBoolean();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ktv/recharge_create", exchange -> {
            created.set(String.valueOf(exchange.getRequestURI().getRawQuery()));
            byte[] reply = "{\"status\":1,\"data\":{\"orderId\":\"77\",\"param\":\"order=77\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/ktv/recharge_order_status", exchange -> {
            statusAsked.set(true);
            exchange.sendResponseHeaders(404, -1);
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

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog waitForDialog(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void anAlipayRechargeEndsUnpaid() throws Exception {
        MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        AccountManager.signIn(7, "singer", "歌手", "token", "");
        RechargeUtil.gotoRecharge(home, "test", 1);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        MyPropertyActivity wallet = Robolectric.buildActivity(MyPropertyActivity.class, started).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewGroup amounts = (ViewGroup) wallet.findViewById(R.id.rechargeItem);
        amounts.getChildAt(0).performClick();

        Dialog channels = waitForDialog("关闭");
        assertNotNull("the pay channel dialog opens", channels);
        channels.getWindow().getDecorView().findViewById(R.id.btn_alipay).performClick();

        assertNotNull("the wallet says the order was not paid", waitForDialog("订单支付失败"));
        assertEquals("amount=10", created.get().split("&")[0]);
        assertFalse(statusAsked.get());
    }
}
