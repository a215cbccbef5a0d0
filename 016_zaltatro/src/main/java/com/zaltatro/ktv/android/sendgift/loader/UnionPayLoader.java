/*
 * Requests a UnionPay recharge order and then launches the UnionPay payment activity. requestOrder
 * records the pay type and calls CardRechargeProtocol. A non-null result is stored and posted as
 * 4001, and a null result or a failure posts 4002 with a message. pay uses the stored order's
 * param, so it only acts after a successful requestOrder.
 */
package com.zaltatro.ktv.android.sendgift.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.CardRechargeProtocol;
import com.zaltatro.ktv.android.sendgift.install.ApkInstallHelper;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayLoader extends MessageSender {

    private RechargeInfo rechargeInfo;
    private ApkInstallHelper installHelper;
    private String payType;

    public UnionPayLoader(Handler handler, Context context) {
        super(handler, context);
        // The context is cast to Activity here, so constructing with a non-Activity context throws
        // a ClassCastException.
        installHelper = new ApkInstallHelper((Activity) context);
    }

    public void requestOrder(int money, String payType) {

        this.payType = payType;
        CardRechargeProtocol crProtocol = new CardRechargeProtocol(UnionPayLoader.this.context);
        crProtocol.requestCardRecharge(money, payType, new CardRechargeProtocol.Callback() {
            public void onSuccess(RechargeInfo result) {

                if (result != null) {
                    rechargeInfo = result;
                    sendMessage(4001, result);
                } else {
                    sendMessage(4002, "获取银联信息失败，请稍后重试！");
                }
            }

            @Override
            public void onFail(int code, String errorMsg, ErrorType errorType) {
                sendMessage(4002, errorMsg);
            }
        });

    }

    public void pay() {
        // Without a stored order, pay does nothing and posts no message.
        if (rechargeInfo != null) {
            Activity _context = (Activity) context;

            // Starts the UnionPay SDK activity with the stored order param and the mode string 00.
            UPPayAssistEx.startPayByJAR(_context, PayActivity.class, null, null, rechargeInfo.getParam(), "00");
        }
    }

    public RechargeInfo getRechargeInfo() {
        return rechargeInfo;
    }
}
