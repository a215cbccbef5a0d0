package com.zaltatro.common.pay.alipay.task;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Pays the order behind an Alipay pay URL and answers Alipay's result string
 * ("resultStatus={..};memo={..};result={..}"). Blocks, so callers run it off the main thread. Hands
 * on to the Alipay SDK, the stand-in in stubs/, which answers every order "not paid".
 */
public class AlipayOrderQuery {

    private final Activity activity;

    public AlipayOrderQuery(Activity activity) {
        this.activity = activity;
    }

    public String query(String payUrl) {
        return new PayTask(activity).pay(payUrl);
    }
}
