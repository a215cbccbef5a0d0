/*
 * Creates a WeChat Pay recharge order, launches WXPayEntryActivity with the order parameters, and
 * remembers the prepay ids of launched payments. createOrder blocks overlapping requests with the
 * requesting flag. Its callback stores the result and posts 6001 with it or 6002 with the error
 * text. pay belongs after a successful order: it sends the params JSON to the activity and, when
 * that JSON has a prepayid key, appends the value to prepayIds, which callers read with
 * getPrepayIds and prune with removePrepayId.
 */
package com.zaltatro.ktv.android.sendgift.loader;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.zaltatro.android.wxapi.WXPayEntryActivity;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.recharge.WechatRechargeProtocol;

import java.util.ArrayList;

import org.json.JSONObject;

public class WechatPayLoader extends MessageSender {

    private RechargeByWechatInfo rechargeInfo;

    /**
     * Set in createOrder and cleared in both callbacks; while it is true, createOrder returns
     * immediately.
     */
    private boolean requesting;

    /**
     * Each pay call whose params carry a prepayid adds one entry, and repeated ids are kept as
     * separate entries.
     */
    private ArrayList<String> prepayIds = new ArrayList<>();

    public WechatPayLoader(Handler handler, Activity activity) {
        super(handler, activity);
    }

    public void createOrder(int amount) {
        if (requesting)
            return;

        requesting = true;

        WechatRechargeProtocol rcProtocol = new WechatRechargeProtocol(getActivity());
        rcProtocol.requestWechatRecharge(amount, new RequestCallback());
    }

    private class RequestCallback implements WechatRechargeProtocol.Callback {

        @Override
        public void onSuccess(RechargeByWechatInfo result) {
            rechargeInfo = result;
            requesting = false;

            sendMessage(6001, result);
        }

        @Override
        public void onFail(int code, String errorMsg, ErrorType errorType) {
            requesting = false;

            // 通知Activity
            sendMessage(6002, errorMsg);
        }

    }

    public RechargeByWechatInfo getRechargeInfo() {
        return rechargeInfo;
    }

    public void pay() {
        Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
        intent.putExtra("pay_app_type", "player2");
        // The activity receives the raw params string under pay_req_json_str, and pay_app_type is
        // a fixed value.
        intent.putExtra("pay_req_json_str", rechargeInfo.getParams());
        getActivity().startActivity(intent);
        // The activity is started before the params are parsed, so params that are not valid JSON
        // still launch payment; the parse error is only printed and no id is recorded.
        try {
            JSONObject jsonObject = new JSONObject(rechargeInfo.getParams());
            if (jsonObject.has("prepayid"))
                prepayIds.add(jsonObject.getString("prepayid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getPrepayIds(){
        return prepayIds;
    }

    public void removePrepayId(String prepayid){
        // ArrayList.remove(Object) drops only the first equal entry and leaves the list unchanged
        // when the id is absent.
        if(prepayIds != null && !prepayIds.isEmpty())
            prepayIds.remove(prepayid);
    }

    public Activity getActivity() {
        return (Activity) context;
    }

}
