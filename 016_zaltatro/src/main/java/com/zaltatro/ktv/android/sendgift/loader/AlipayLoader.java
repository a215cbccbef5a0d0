/*
 * Creates an Alipay recharge order and then starts payment through AlipayHelper. createOrder sends
 * the amount via RechargeCreateProtocol. Its callback stores the returned RechargeInfo, clears the
 * in-flight flag, and posts message 3001 with the result or 3002 with the error text to the
 * handler. payWithAlipay reads the param of the stored info and passes it, with the handler, to
 * AlipayHelper, so it belongs after a successful order.
 */
package com.zaltatro.ktv.android.sendgift.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.zaltatro.common.alipay.AlipayHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeCreateProtocol;

/**
 * 支付宝控制类
 *
 *
 */
public class AlipayLoader extends MessageSender {

    private RechargeInfo rechargeInfo;

    private boolean requesting; // 请求中

    public AlipayLoader(Handler handler, Activity activity) {
        super(handler, activity);
    }

    public void createOrder(int amount) {
        // While a request is in flight, further calls are dropped, not queued; both callbacks
        // clear the flag.
        if (requesting)
            return;

        requesting = true;

        RechargeCreateProtocol rcProtocol = new RechargeCreateProtocol(getActivity());
        rcProtocol.requestRechargeCreate(amount, new RequestCallback());
    }

    private class RequestCallback implements RechargeCreateProtocol.Callback {

        @Override
        public void onSuccess(RechargeInfo result) {
            // This is kept so that getRechargeInfo and payWithAlipay can use the latest created
            // order.
            rechargeInfo = result;

            requesting = false;

            // 通知Activity
            sendMessage(3001, result);
        }

        @Override
        public void onFail(int code, String errorMsg, ErrorType errorType) {
            requesting = false;

            // 通知Activity
            sendMessage(3002, errorMsg);
        }

    }

    public RechargeInfo getRechargeInfo() {
        return rechargeInfo;
    }

    // 支付宝控制端
    public void payWithAlipay() {
        try {
            String gatewayUrl = rechargeInfo.getParam();
            AlipayHelper p = new AlipayHelper();
            p.pay(getActivity(), handler, 1, gatewayUrl);
        } catch (Exception e) {
            LogUtil.logInfo("AlipayControl " + e.getMessage());
        }

    }

    @SuppressLint("HandlerLeak")
    public Activity getActivity() {
        // context is the Activity given to the constructor, so this cast holds for instances built
        // through it.
        return (Activity) context;
    }

}
