package com.zaltatro.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays a signed Alipay order without blocking the caller: the Alipay SDK (the stand-in in stubs/,
 * which answers every order "not paid") runs on a worker thread, and its result string
 * ("resultStatus={..};memo={..};result={..}") comes back to handler as message what, with arg1 1
 * (arg1 0 is left to the callers' own messages).
 */
public class AlipayHelper {

    public void pay(final Activity activity, final Handler handler, final int what,
            final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo);
                Message msg = handler.obtainMessage(what, 1, 0, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
