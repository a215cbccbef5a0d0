/*
 * Sends one new comment, or a reply to an existing one, for an MV. submit adds the fields to this
 * protocol's parameters and then calls the base request with the MV_ADD_COMMENT key and its URL.
 * The anonymous JsonCallback takes the raw response as a String and passes both outcomes unchanged
 * to the caller's AddCommentCallback, doing nothing when that callback is null.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvAddCommentProtocol extends BaseProtocol {
    private static final ConfigKey configKey = ConfigKeys.MV_ADD_COMMENT;
    /**
     * Resolved once when the class loads, so a URL configured later is not picked up by this
     * class.
     */
    private static final String commentUrl = ConfigManager.getInstance().getUrl(configKey);

    public MvAddCommentProtocol(Context context) {
        super(context);
    }

    public void submit(long mvId, String content, long replyCommentId, int playTime, final AddCommentCallback callBack) {
        addParam("mvId", mvId);
        addParam("content", content);
        // Zero means a top-level comment, so the replyCommentId parameter is left out entirely
        // rather than sent as 0.
        if (replyCommentId != 0) {
            addParam("replyCommentId", replyCommentId);
        }
        addParam("playTime", playTime);

        super.request(configKey, commentUrl, new JsonCallback<String>(String.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFailure(int arg0, String arg1, ProtocolError arg2) {
                if (callBack != null) {
                    callBack.onFailure(arg0, arg1, arg2);
                }
            }

            @Override
            public void onSuccess(String arg0, long arg1) {
                if (callBack != null) {
                    callBack.onSuccess(arg0, arg1);
                }
            }
        });
    }

    public interface AddCommentCallback {

        public void onSuccess(String response, long commentId);

        public void onFailure(int code, String msg, ProtocolError errType);

    }

}
