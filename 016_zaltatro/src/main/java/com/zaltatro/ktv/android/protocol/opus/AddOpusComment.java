/*
 * Posts a comment on an opus and, once the reply arrives, reports the outcome to the coin-loading
 * helper. If an event name was set, it also reports to statistics, and then it hands the parsed
 * SAddOpusComment to the caller. The event name is read when the reply comes in, so
 * setCommentEvent must run before then. The shorter addComment overload forwards with airTime 0. A
 * cancelled request still reaches the callback but is left out of both reports.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.helper.CoinLoadingHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 添加作品评论
 * 
 */
public class AddOpusComment extends KtvBaseProtocol {

	/**评论操作流程*/
	private String commentEvent = "";

    public AddOpusComment(Context context) {
        super(context);
    }

    /**
     * An empty or null name turns statistics reporting off, because reportCommentEvent checks it
     * with TextUtils.isEmpty.
     */
    public void setCommentEvent(String commentEvent) {
		this.commentEvent = commentEvent;
	}

	public interface AddOpusCommentCallback extends ResultCallback<SAddOpusComment> {
    }

    /**
     * Sends the same request with airTime fixed at 0.
     */
    public void addComment(long opusId, String content, long replyId, int userId, int replyUserId, int reqWay, AddOpusCommentCallback callback) {
    	addComment(opusId, content, replyId, userId, replyUserId, reqWay, 0, callback);
    }
    
    /**
     * userId goes out under the name playerId, reqWay under from and replyUserId under
     * replyPlayerId. All seven values are set before request() is called, since request() takes
     * only the key, URL and listener.
     */
    public void addComment(long opusId, String content, long replyId, int userId, int replyUserId, int reqWay, int airTime, AddOpusCommentCallback callback) {
        addParam("opusId", opusId);
        addParam("content", content);
        addParam("replyId", replyId);
        addParam("playerId", userId);
        addParam("from", reqWay);
        addParam("replyPlayerId", replyUserId);
        addParam("airTime", airTime);

        ConfigKey key = ConfigKeys.ADD_OPUS_COMMENT;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SAddOpusComment>(SAddOpusComment.class) {

            @Override
            public void onSuccess(SAddOpusComment object, boolean fromCache) {
                // Both reports run before the callback, so they are sent even if the callback
                // throws.
                CoinLoadingHelper.reportSuccess(context, 10026);
                reportCommentEvent(true);
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                // A cancel counts as a failure in neither report, but the callback still gets
                // onFail with ErrorType.CANCEL. Any other error type reports a failure.
                if (errType != ErrorType.CANCEL) {//不是取消的情况
                    CoinLoadingHelper.reportFail(context, 10026);
                    reportCommentEvent(false);
                }
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }

        });
    }
    
    /**评论事件上报*/
    private void reportCommentEvent(boolean isSuccess) {
		// Example: with the event name set, a success sends that event with value "1" and a
		// failure sends it with "0".
		if (!TextUtils.isEmpty(commentEvent)) {
			KtvStatistics.onEvent(context, commentEvent, isSuccess ? "1" : "0");
		}
	}
}
