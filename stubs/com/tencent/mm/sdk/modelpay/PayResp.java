// Stand-in for the WeChat SDK's pay response (com.tencent.mm.sdk.modelpay.PayResp), outside code.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat's answer to a PayReq: errCode, and the order's prepay id. */
public class PayResp extends BaseResp {

    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
