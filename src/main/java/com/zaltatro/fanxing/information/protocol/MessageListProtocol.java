/*
 * Requests the user's messages within a time range and hands back the reply, already typed as
 * SMessageListModel, without further processing. startTime and endTime are added through put
 * before the request is issued under the MESSAGE_LIST key. Failures reach the caller with the
 * server's message for protocol errors and a fixed network error text for all other errors.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 我的消息
 */
public class MessageListProtocol extends BaseProtocol {

    public MessageListProtocol(Context applicationContext) {
        super(applicationContext);
    }

    public interface Callback extends ProtocolCallback<SMessageListModel> {

    }

    public void requestMessageList(long startTime, long endTime, final Callback callback) {
        put("startTime", startTime);
        put("endTime", endTime);
        super.request(ConfigKeys.MESSAGE_LIST
                , ConfigManager.getInstance().getString(ConfigKeys.MESSAGE_LIST)
                , new JsonCallback<SMessageListModel>(SMessageListModel.class) {

            @Override
            public void onResponse(SMessageListModel result, long time) {
                if (callback != null) {
                    // result is forwarded as received, with no null or content check here.
                    callback.onSuccess(result);
                }

            }

            @Override
            public void onFailure(int errorCode, String msg, ProtocolError error) {
                Logger.error("failed " + msg);
                if (callback != null) {
                    // Only msg differs between the two branches; errorCode and error pass through
                    // unchanged.
                    if (error == ProtocolError.PROTOCOL_ERROR) {
                        callback.onFailure(errorCode, msg, error);
                    } else {
                        callback.onFailure(errorCode, "网络请求错误", error);
                    }
                }
            }
        });
    }

}
