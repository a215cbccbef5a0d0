package com.zaltatro.game.fragment;

import android.content.Intent;
import android.os.Message;

import com.zaltatro.game.activity.RechargeActivity;
import com.zaltatro.game.core.RechargeManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;

/**
 * The UnionPay tab of the recharge screen: the same amounts as the Alipay tab; the order is made on
 * the worker thread and paid in {@code UPPayBridgeActivity}, whose "pay_result" (1 paid, 2 failed,
 * 3 cancelled) comes back here.
 */
public class RechargeByUppayFragment extends RechargeByAlipayFragment {

    @Override
    public void onWorkerMessage(Message msg) {
        if (msg.what != 2000) {
            super.onWorkerMessage(msg);
            return;
        }
        sendEmptyMessage(1000);
        RechargeManager.payByUnionPay(this, selectedAmount, new RechargeManager.PayCallback() {
            @Override
            public void onPayMessage(String message) {
                showResult(message);
            }

            @Override
            public void onPayError(String message, String otherInfo) {
                showResult(message.length() > 0 ? message : "支付失败");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            showResult(null);
        } else if (data.getIntExtra("pay_result", 0) == 1 && getActivity() != null) {
            sendEmptyMessage(1001);
            ((RechargeActivity) getActivity()).onRechargeSuccess(
                    canGetGameMoney + RechargeManager.getExtraAmount(30, selectedAmount), 1);
        } else {
            showResult(data.getStringExtra("result_description"));
        }
    }

    private void showResult(String text) {
        Message message = Message.obtain();
        message.what = 1003;
        message.obj = text;
        sendMessage(message);
    }

    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
        params.setPageId(56);
    }
}
