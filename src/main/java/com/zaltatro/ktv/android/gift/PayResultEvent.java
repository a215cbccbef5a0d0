/*
 * Event carrying a payment result as a String. It is set once by the constructor and returned
 * exactly as given, including null.
 */
package com.zaltatro.ktv.android.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PayResultEvent {
    private String payResult;

    public String getPayResult() {
        return payResult;
    }

    public PayResultEvent(String payResult) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.payResult = payResult;
    }
}
