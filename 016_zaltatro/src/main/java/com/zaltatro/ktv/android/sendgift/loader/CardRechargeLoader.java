/*
 * Submits a prepaid-card recharge. The card password and serial are joined as password@serial,
 * Base64-encoded, and sent through RechargeProtocol with the amount and card type. A non-null
 * result posts 401 with the RechargeInfo, and a null result or a failure posts 402 with a message.
 * Extending PropertyLoader also gives callers the balance and order-status queries.
 */
package com.zaltatro.ktv.android.sendgift.loader;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.RechargeProtocol;

public class CardRechargeLoader extends PropertyLoader {


    public CardRechargeLoader(Handler handler, Context context){
        super(handler,context);
    }
    public void createCardRecharge(int money, String cardType,String serialNumber,String cardPassWord){
        String param = cardPassWord + "@" + serialNumber;
        // getBytes uses the platform default charset, and Base64.DEFAULT adds line breaks, so the
        // encoded parameter ends with a newline.
        param = new String(Base64.encode(param.getBytes(), Base64.DEFAULT));

        RechargeProtocol protocol = new RechargeProtocol(CardRechargeLoader.this.context);
        protocol.requestRecharge(money, cardType, param, new RechargeProtocol.Callback(){

            @Override
            public void onSuccess(RechargeInfo rechargeInfo) {
                if (rechargeInfo != null) {
                    sendMessage(401,rechargeInfo);
                } else {
                    sendMessage(402,"订单生产失败！");
                }
            }

            @Override
            public void onFail(int code, String errorMsg, ErrorType errorType) {
                sendMessage(402, errorMsg);
            }
        });

    }

}
