package com.zaltatro.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltatro.common.broadcast.BroadcastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a WeChat order. The recharge screens start it with "pay_req_json_str", the order that the
 * app's server signed (appid, partnerid, prepayid, noncestr, timestamp, package, sign); WeChat
 * starts it again with its answer. The result goes out as the broadcast ACTION_PAY_RESULT with
 * "resultCode" (0 paid, -2 cancelled, -3 WeChat could not be started, -4 WeChat not installed,
 * -5 WeChat too old, else failed) and "prepayId", which the screens match against the orders they
 * started. WeChat is the stand-in in stubs/ (not installed), so every order answers -4, not paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String ACTION_PAY_RESULT = "com.zaltatro.android.action.wxpay.result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        PayReq req = parseOrder(intent.getStringExtra("pay_req_json_str"));
        IWXAPI api = WXAPIFactory.createWXAPI(this, req != null ? req.appId : null, false);
        if (!api.handleIntent(intent, this) && req != null) {
            if (!api.isWXAppInstalled()) {
                sendResult(-4, req.prepayId);
            } else if (!api.isWXAppSupportAPI()) {
                sendResult(BaseResp.ErrCode.ERR_UNSUPPORT, req.prepayId);
            } else {
                api.registerApp(req.appId);
                if (!api.sendReq(req)) {
                    sendResult(BaseResp.ErrCode.ERR_SENT_FAILED, req.prepayId);
                }
            }
        }
        // WeChat brings its answer in a new start of this screen.
        finish();
    }

    private static PayReq parseOrder(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject order = new JSONObject(json);
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.packageValue = order.getString("package");
            req.sign = order.getString("sign");
            return req;
        } catch (JSONException e) {
            return null;
        }
    }

    private void sendResult(int resultCode, String prepayId) {
        Intent result = new Intent(ACTION_PAY_RESULT);
        result.putExtra("resultCode", resultCode);
        result.putExtra("prepayId", prepayId);
        BroadcastHelper.sendBroadcast(result);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            sendResult(resp.errCode, ((PayResp) resp).prepayId);
        }
    }
}
