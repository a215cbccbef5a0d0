/*
 * Sends a praise for one comment id through the MV_COMMENT_PRAISE endpoint and reports the outcome
 * through PraiseCallback. JsonCallback parses the reply as a Boolean, but only the reply's arrival
 * matters: any successful reply triggers onPraised. A failure forwards code, message and error
 * type to onError.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * mv评论点赞
 *
 */
public class MvCommentPraiseProtocol extends BaseProtocol {

    public interface PraiseCallback {
        public void onPraised();

        public void onError(int code, String message, ProtocolError errType);
    }

    private static final ConfigKey PRAISE_KEY = ConfigKeys.MV_COMMENT_PRAISE;

    /**
     * Resolved once at class load from the config entry for PRAISE_KEY.
     */
    private static final String praiseUrl = ConfigManager.getInstance().getConfig(PRAISE_KEY);

    public MvCommentPraiseProtocol(Context context) {
        super(context);
    }

    public void praise(long commentId, final PraiseCallback cb) {
        addParam("commentId", commentId);
        super.request(PRAISE_KEY, praiseUrl, new JsonCallback<Boolean>(Boolean.class) {

            @Override
            public void onSuccess(Boolean object, long time) {
                // The Boolean value is not checked, so a false reply still counts as praised.
                if (cb != null) {
                    cb.onPraised();
                }
            }

            @Override
            public void onFail(int code, String message, ProtocolError errType) {
                if (cb != null) {
                    cb.onError(code, message, errType);
                }
            }
        });
    }
}
