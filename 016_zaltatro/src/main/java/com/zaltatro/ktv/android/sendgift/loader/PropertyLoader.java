/*
 * Queries the current user's coin balance and the status of a recharge order, posting results to
 * the handler. loadProperty posts 2001 with the total balance or 2002 with the error text.
 * queryOrderStatus posts 2008 with the status object or 2009 with the error text.
 * CardRechargeLoader and FreeGiftLoader extend this class to reuse both queries.
 */
package com.zaltatro.ktv.android.sendgift.loader;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PropertyProtocol;
import com.zaltatro.ktv.android.protocol.recharge.RechargeOrderStatusProtocol;

public class PropertyLoader extends MessageSender {
    
    public PropertyLoader(Handler handler, Context context) {
        super(handler, context);
    }
    
    public void loadProperty() {
        PropertyProtocol protocol = new PropertyProtocol(context);
        // The session's user id is used as is; this method does no login check.
        protocol.queryProperty(UserSession.getUserId(), new PropertyProtocol.PropertyCallback() {
            
            @Override
            public void onSuccess(MyProperty data) {
                // A null response counts as a zero balance, so the handler still receives 2001,
                // with 0L.
                if (data == null) {
                    data = new MyProperty();
                    data.setTotalKb(0l);
                }
                sendMessage(2001, data.getTotalKb());
            }
            
            @Override
            public void onFail(int code, String errorMsg, ErrorType errorType) {
                // Besides posting 2002, the failure is shown as a toast; when the error text is
                // empty, the second toast falls back to a fixed message.
                sendMessage(2002, errorMsg);
                ToastUtils.showToast(context, errorMsg);
                ToastUtils.showToast(context, TextUtils.isEmpty(errorMsg) ? "获取唱币余额失败" : errorMsg);
            }
        });
    }
    
    public void queryOrderStatus(String order_id) {
        RechargeOrderStatusProtocol protocol = new RechargeOrderStatusProtocol(context);
        protocol.requestOrderStatus(order_id, new RechargeOrderStatusProtocol.Callback() {
            
            @Override
            public void onSuccess(RechargeOrderStatus rechargeOrderStatus) {
                // A null status posts nothing, so that case gets neither 2008 nor 2009.
                if (rechargeOrderStatus != null) {
                    sendMessage(2008, rechargeOrderStatus);
                }
            }
            
            @Override
            public void onFail(int errorCode, String errorMsg, ErrorType errorType) {
                sendMessage(2009, errorMsg);
            }
        });
    }
}
