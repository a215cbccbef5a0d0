// Stand-in for the UnionPay SDK's launcher (com.unionpay.UPPayAssistEx), outside code (a billing
// service). It starts the given pay screen for the order; that screen is the stand-in
// com.unionpay.uppay.PayActivity, which answers "not paid".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the pay screen; its answer comes to the caller's onActivityResult. */
    public static final int REQUEST_CODE = 10;

    /**
     * Starts payActivity for the order tn (mode "00": the live service) from the calling activity;
     * the result intent carries "pay_result": "success", "fail" or "cancel".
     */
    public static void startPayByJAR(Context context, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        Intent intent = new Intent(context, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }
}
