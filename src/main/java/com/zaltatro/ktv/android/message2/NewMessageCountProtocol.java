/*
 * Builds a CMyMessage request carrying a start time and sends it under the
 * ApiUrls.deleteMyMessageUrl tag. The Boolean produced by the response handler goes straight to
 * the callback. Failures are forwarded with their message and ErrorType unchanged.
 */
package com.zaltatro.ktv.android.message2;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.News;

public class NewMessageCountProtocol extends BaseRequest {

    public NewMessageCountProtocol(Context context) {
        super(context);
    }

    /**
     * timestamp is sent as given. A null callback is allowed, and both outcomes are then
     * discarded.
     */
    public void requestNewMessageCount(long timestamp, final NewMessageCountCallback callback) {
        News.CMyMessage.Builder newBuilder = News.CMyMessage.newBuilder();
        newBuilder.setStartTime(timestamp);

        // The tag supplies the server URL, the function name from UrlRegistry, and the request's
        // own tag argument.
        RequestTag cfgKey = ApiUrls.deleteMyMessageUrl;
        String url = UrlHelper.getServerUrl(cfgKey);
        String funcName = UrlRegistry.getUrl(cfgKey);
        // The handler is typed to Boolean, so onSuccess receives a Boolean rather than a protobuf
        // message.
        super.request(cfgKey, url, funcName, newBuilder.build(), new ResponseHandler<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean object) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFailure(String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(msg, errType);
                }
            }
        });
    }

    /**
     * Marker interface that fixes ResultCallback's result type to Boolean.
     */
    public interface NewMessageCountCallback extends ResultCallback<Boolean> {

    }

}
