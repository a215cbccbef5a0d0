// Stand-in for the UnionPay SDK's pay screen (com.unionpay.uppay.PayActivity), outside code (a
// billing service). UnionPay is not available in this build: every order answers "not paid"
// ("pay_result" = "fail") to the activity that started it.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
