package com.zaltatro.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unionpay.uppay.PayActivity;
import com.zaltatro.android.wxapi.WXPayEntryActivity;
import com.zaltatro.common.alipay.AlipayHelper;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.pay.alipay.task.AlipayOrderQuery;
import com.zaltatro.common.pay.unionpay.launcher.UnionPayLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Every order answers "not paid", through the path that each caller reads its failure from. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alipayOrderAnswersNotPaid() throws Exception {
        final Message[] answer = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = Message.obtain(msg);
            }
        };
        new AlipayHelper().pay(activity, handler, 99999, "signed order");
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(99999, answer[0].what);
        assertEquals(1, answer[0].arg1);
        assertTrue((String) answer[0].obj, ((String) answer[0].obj).startsWith("resultStatus={4006};"));
        assertTrue(new AlipayOrderQuery(activity).query("alipay pay url")
                .startsWith("resultStatus={4006};"));
    }

    @Test
    public void unionPayOrderAnswersFail() {
        UnionPayLauncher.startPay(activity, null, null, "tn-1", "00");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).create().get();
        assertTrue(pay.isFinishing());
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void wechatOrderAnswersNotInstalledWithItsPrepayId() throws Exception {
        final Intent[] answer = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = intent;
            }
        };
        BroadcastHelper.registerReceiver(receiver, new IntentFilter(WXPayEntryActivity.ACTION_PAY_RESULT));
        String order = "{\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"wx42\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}";
        Intent intent = new Intent(activity, WXPayEntryActivity.class)
                .putExtra("pay_app_type", "fanxing").putExtra("pay_req_json_str", order);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        BroadcastHelper.unregisterReceiver(receiver);
        assertTrue(entry.isFinishing());
        assertEquals(-4, answer[0].getIntExtra("resultCode", 1));
        assertEquals("wx42", answer[0].getStringExtra("prepayId"));
    }
}
