package com.zaltatro.fanxing.recharge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.recharge.activity.RechargeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A live-show recharge through Alipay: the server gives the pay address for the amount typed, the
 * Alipay stand-in answers unpaid, and the page says the recharge failed.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobTest {

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            asked.add(path);
            String answer = path.contains("/recharge/url/index.php")
                    ? "{\"status\":1,\"actionUrl\":\"order=77\"}"
                    : "{\"status\":1,\"data\":null}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("zaltatro.server", "127.0.0.1:" + server.getAddress().getPort());
        AccountManager.signIn(5, "u", "n", "t", "");
        AccountManager.setFanxingId(42);
    }

    @After
    public void stopServer() {
        AccountManager.signOut();
        server.stop(0);
        System.clearProperty("zaltatro.server");
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlipayRechargeEndsUnpaid() throws Exception {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        FragmentLauncher.startFragment(RechargeFragment.class, new Bundle());
        idle();
        root.findViewById(R.id.btn_alipay).performClick();
        EditText amount = null;
        for (int i = 0; i < 50 && amount == null; i++) {
            idle();
            amount = (EditText) root.findViewById(R.id.recharge_count_edt);
        }
        amount.setText("10");
        root.findViewById(R.id.recharge_btn).performClick();
        String failed = main.getString(R.string.alipay_recharge_failed, "4006");
        Dialog dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && hasText(latest.getWindow().getDecorView(), failed)) {
                dialog = latest;
            }
        }
        assertNotNull("the page says the recharge failed", dialog);
        assertTrue(asked.toString(), asked.toString().contains("/listen/fanxing/recharge/url/index.php?"));
    }
}
