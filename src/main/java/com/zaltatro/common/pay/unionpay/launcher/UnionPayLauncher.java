package com.zaltatro.common.pay.unionpay.launcher;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * Starts UnionPay's pay screen for the order tn (mode "00": the live service). Its answer, the
 * extra "pay_result" ("success", "fail" or "cancel"), comes to activity's onActivityResult. Hands
 * on to the UnionPay SDK, the stand-in in stubs/, which answers every order "fail".
 */
public class UnionPayLauncher {

    public static void startPay(Activity activity, String spId, String sysProvider, String tn,
            String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, spId, sysProvider, tn, mode);
    }
}
