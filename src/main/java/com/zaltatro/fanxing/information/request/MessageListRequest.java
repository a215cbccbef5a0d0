/*
 * Fetches message-center entries for a time window. getMessageList puts startTime and endTime into
 * a CMessageCenter protobuf. It sends the message through ProtocolClient.request under
 * MESSAGE_CENTER, with the URL configured for that tag. The decoded SMessageList is forwarded to
 * the MessageListCallback.
 */
package com.zaltatro.fanxing.information.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.proto.show.Fplayer.CMessageCenter;
import com.zaltatro.proto.show.Fplayer.SMessageList;

public class MessageListRequest extends ProtocolClient {
    public MessageListRequest(Context context) {
        super(context);
    }

    /**
     * Both bounds are sent as given. Nothing checks that startTime is not after endTime, and the
     * caller sets their unit.
     */
    public void getMessageList(long startTime, long endTime, MessageListCallback callback) {
        CMessageCenter.Builder body = CMessageCenter.newBuilder();
        body.setStartTime(startTime);
        body.setEndTime(endTime);
        super.request(ShowUrls.MESSAGE_CENTER, ConfigManager.getInstance().getUrl(ShowUrls.MESSAGE_CENTER), body.build(), new ResponseHandler<SMessageList>(SMessageList.class) {
            @Override
            public void onSuccess(SMessageList msg) {
                // A null callback means the list is fetched but discarded.
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                if (callback != null) {
                    // A protocol-tagged error keeps its message; any other tag keeps the code but
                    // gets the fixed network-error text.
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }

    public interface MessageListCallback extends ResponseListener<SMessageList> {
    }
}
