/*
 * Builds a CMyMessage request carrying a start time and sends it through the inherited request.
 * The URL and function name are looked up for ApiUrls.myMessageUrl. The SMyMessage reply is
 * unwrapped to its list of MyMessage entries before the callback runs.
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

import java.util.List;

public class MyMessageProtocol extends BaseRequest {

    public MyMessageProtocol(Context context) {
        super(context);
    }

    /**
     * timestamp is copied unchanged into the request's start time. A null callback is allowed, and
     * then both the reply and any error are dropped.
     */
    public void requestMyMessages(long timestamp, final MyMessageCallback callback) {
        News.CMyMessage.Builder newBuilder = News.CMyMessage.newBuilder();
        newBuilder.setStartTime(timestamp);

        // One request tag selects both the server URL and the function name, and is also passed to
        // the request itself.
        RequestTag cfgKey = ApiUrls.myMessageUrl;
        String url = UrlHelper.getServerUrl(cfgKey);
        String funcName = UrlRegistry.getUrl(cfgKey);
        super.request(cfgKey, url, funcName, newBuilder.build(), new ResponseHandler<News.SMyMessage>(News.SMyMessage.class) {
            @Override
            public void onSuccess(News.SMyMessage object) {
                if (callback != null) {
                    // Callers get the repeated myMsg field as a List, not the whole SMyMessage.
                    callback.onSuccess(object.getMyMsgList());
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
     * Marker interface that fixes ResultCallback's result type to a list of MyMessage.
     */
    public interface MyMessageCallback extends ResultCallback<List<News.MyMessage>> {

    }

}
