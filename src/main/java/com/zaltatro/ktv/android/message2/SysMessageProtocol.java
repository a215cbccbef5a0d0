/*
 * Builds a CSysMessage request carrying a start time and sends it through the inherited request
 * under the ApiUrls.opusTrackerUrl tag. The SSysMessage reply is unwrapped to its list of
 * SysMessage entries for the callback. Failures are forwarded with their message and ErrorType.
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

public class SysMessageProtocol extends BaseRequest {

    public SysMessageProtocol(Context context) {
        super(context);
    }

    /**
     * timestamp is copied unchanged into the start time. A null callback drops both the reply and
     * any error.
     */
    public void requestSysMessages(long timestamp, final SysMessageCallback callback) {
        News.CSysMessage.Builder newBuilder = News.CSysMessage.newBuilder();
        newBuilder.setStartTime(timestamp);

        // The one tag selects the server URL and the function name, and is also passed to the
        // request.
        RequestTag cfgKey = ApiUrls.opusTrackerUrl;
        String url = UrlHelper.getServerUrl(cfgKey);
        String funcName = UrlRegistry.getUrl(cfgKey);
        super.request(cfgKey, url, funcName, newBuilder.build(), new ResponseHandler<News.SSysMessage>(News.SSysMessage.class) {
            @Override
            public void onSuccess(News.SSysMessage object) {
                if (callback != null) {
                    // Only the repeated sysMsg field reaches the caller, as a List.
                    callback.onSuccess(object.getSysMsgList());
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
     * Marker interface that fixes ResultCallback's result type to a list of SysMessage.
     */
    public interface SysMessageCallback extends ResultCallback<List<News.SysMessage>> {

    }

}
