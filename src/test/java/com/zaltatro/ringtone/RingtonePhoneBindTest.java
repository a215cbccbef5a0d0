package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.R;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.ringtone.dialog.PhoneBindDialog;
import com.zaltatro.ringtone.dialog.PhoneInputDialog;
import com.zaltatro.ringtone.util.RingtonePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Binding a telecom phone for colour rings: the server sends the SMS code, the confirmed number is kept. */
@RunWith(RobolectricTestRunner.class)
public class RingtonePhoneBindTest {

    private HttpServer server;
    private final List<String> asked = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/listen/ringtone/url/crbtsendcode", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "{\"resCode\":\"000000\"}".getBytes("UTF-8");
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
    public void onlyATelecomSimGetsTheCodeAndTheConfirmedPhoneIsKept() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowTelephonyManager sim = Shadows.shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        PhoneBindDialog dialog = new PhoneBindDialog(activity);
        final List<String> confirmed = new ArrayList<String>();
        dialog.setResultListener(new PhoneBindDialog.OnVerifyListener() {
            public void onCancel() {
            }

            public void onConfirm(String phone, String code) {
                confirmed.add(phone + " " + code);
            }
        });
        dialog.show();
        ((KGInputEditText) dialog.findViewById(R.id.unc_phone_num)).setText("13812345678");
        Button getCode = (Button) dialog.findViewById(R.id.unc_get_code_btn);

        sim.setSimOperator("46000");
        getCode.performClick();
        assertEquals("请使用电信sim卡", ShadowToast.getTextOfLatestToast());
        assertTrue(asked.isEmpty());

        sim.setSimOperator("46003");
        getCode.performClick();
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(1, asked.size());

        ((KGInputEditText) dialog.findViewById(R.id.unc_phone_code)).setText("4321");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("[13812345678 4321]", confirmed.toString());
        assertEquals("13812345678", RingtonePrefs.getColorCurrentPhone(activity));
        assertFalse(dialog.isShowing());
        assertTrue(asked.get(0), asked.get(0).startsWith("/listen/ringtone/url/crbtsendcode"));
    }

    @Test
    public void thePhoneDialogsOpenTheKeyboardOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Thread> threads = new ArrayList<Thread>();
        new PhoneBindDialog(activity) {
            public void showKeyboard(View view) {
                threads.add(Thread.currentThread());
            }
        }.show();
        new PhoneInputDialog(activity) {
            public void showKeyboard(View view) {
                threads.add(Thread.currentThread());
            }
        }.show();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread main = Looper.getMainLooper().getThread();
        assertEquals(Arrays.asList(main, main), threads);
    }
}
