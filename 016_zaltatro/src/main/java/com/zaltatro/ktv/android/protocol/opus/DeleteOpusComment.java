/*
 * Asks the server to delete one comment of an opus, identified by the opus id and the comment id.
 * It passes the parsed SDelOpusComment, or the failure details, straight to the caller's callback.
 * Nothing is reported to statistics here. A null callback simply drops the result.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 删除作品评论
 * 
 */
public class DeleteOpusComment extends KtvBaseProtocol {

    public DeleteOpusComment(Context context) {
        super(context);
    }

    public interface DeleteOpusCommentCallback extends ResultCallback<SDelOpusComment> {
    }

    /**
     * Both ids are set as parameters before request() is called, because request() itself takes
     * only the key, URL and listener. The fromCache flag from the listener is never looked at, so
     * a cached answer reaches the caller looking the same as a fresh one.
     */
    public void deleteComment(long opusId, long commentId, DeleteOpusCommentCallback callback) {
        addParam("opusId", opusId);
        addParam("commentId", commentId);

        ConfigKey key = ConfigKeys.DELETE_OPUS_COMMENT;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SDelOpusComment>(SDelOpusComment.class) {

            @Override
            public void onSuccess(SDelOpusComment object, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }

        });
    }
}
