// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), outside code (a billing
// service). Alipay is not available in this build: every order answers "not paid".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer to every order: status 4006, the order was not paid. */
    static final String NOT_PAID = "resultStatus={4006};memo={Alipay is not available};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order (or pay URL) and answers "resultStatus={..};memo={..};result={..}";
     * blocks until the payment ends, so callers run it off the main thread.
     */
    public String pay(String orderInfo) {
        return NOT_PAID;
    }
}
