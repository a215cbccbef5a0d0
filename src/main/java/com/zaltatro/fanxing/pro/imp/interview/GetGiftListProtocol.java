/*
 * Requests the gift list for one room and hands the parsed SGiftList, which holds category and
 * gift lists, to a ResultCallback. The endpoint address is read from ConfigManager under the same
 * GIFT_LIST key that is passed as the request's first argument.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取礼物列表
 */
public class GetGiftListProtocol extends BaseProtocol {

    public GetGiftListProtocol(Context delegate) {
        super(delegate);
    }

    public void requestGiftList(int roomId, final ResultCallback<SGiftList> callback) {
        // roomId is added through putParam before request is issued.
        putParam("roomId", roomId);
        super.request(ConfigKeys.GIFT_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.GIFT_LIST), new JsonCallback<SGiftList>(SGiftList.class) {

            @Override
            public void onResponse(SGiftList object, long time) {
                if (null != callback) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int errCode, String msg, ProtocolError errType) {
                // Only errCode and msg reach the caller, and the ProtocolError type is dropped; a
                // null callback leaves both outcomes silent.
                if (null != callback) {
                    callback.onFail(errCode, msg);
                }
            }
        });
    }

}
