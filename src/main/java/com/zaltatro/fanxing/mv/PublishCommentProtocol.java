/*
 * Posts a new comment or a reply on an MV and hands the raw response string, together with the
 * request id, to a PublishCallback. The body is not parsed here, so the caller decides what the
 * returned text means. Errors are forwarded unchanged, and nothing is delivered when the callback
 * is null.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class PublishCommentProtocol extends BaseProtocol
{
    private static final ConfigKey configKey = ConfigKeys.MV_PUBLISH_COMMENT;
    private static final String configUrl = ConfigManager.getInstance().getString(configKey);

    public PublishCommentProtocol(Context context)
    {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void publishComment(long mvId, String content, long replyCommentId, int playTime, PublishCallback callback) {
        addParam("mvId", Long.valueOf(mvId));
        addParam("content", content);
        // 被回复的commentId不为0时，说明是回复
        if (replyCommentId != 0) {
            addParam("replyCommentId", Long.valueOf(replyCommentId));
        }
        // playTime is sent on every call, for replies as well as top-level comments.
        addParam("playTime", Integer.valueOf(playTime));

        // String.class makes JsonCallback pass the body through as text rather than mapping it
        // onto a model.
        super.request(configKey, configUrl, new JsonCallback<String>(String.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String rawResult, long requestId) {
                String commentId = rawResult;
                deliverSuccess(commentId, requestId);
            }

            @Override
            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }
            }

            public void deliverSuccess(String result, long requestId) {
                if (callback != null) {
                    // Unlike MvRawProtocol, this passes the request id from onSuccess through to
                    // the caller.
                    callback.onResult(result, requestId);
                }
            }
        });
    }

    /**
     * A standalone interface, so onResult can carry the request id alongside the result string.
     */
    public interface PublishCallback {
        void onError(int errorCode, String errorMessage, ProtocolError error);

        void onResult(String result, long requestId);
    }
}
