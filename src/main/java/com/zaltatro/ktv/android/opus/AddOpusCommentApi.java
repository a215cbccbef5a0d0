/*
 * Sends a request to add a comment, or a reply to one, on an opus, and reports the outcome to the
 * caller's callback and to statistics and analytics. The shorter addComment overload forwards to
 * the full one with airTime 0. The full one fills a CAddOpusComment message from its arguments and
 * hands it to the inherited request under the add-comment URL key. The response handler records
 * success or failure under the same code, 10026, and the same event name before it notifies the
 * callback.
 */
package com.zaltatro.ktv.android.opus;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.proto.sing.Opus;

/**
 * 【添加评论】
 */
public class AddOpusCommentApi extends BaseRequest {
    public AddOpusCommentApi(Context context) {
        super(context);
    }

    /**
     * On success callers receive the parsed SAddOpusComment. On failure they receive the message
     * and its ErrorType.
     */
    public interface AddOpusCommentCallback extends ResultCallback<Opus.SAddOpusComment> {

    }

    public void addComment(long opusId, String content, long commentId, int playerId, int replyPlayerId,
                           int from, AddOpusCommentCallback callback) {
        // airTime defaults to 0 here, and every other argument passes through unchanged.
        addComment(opusId, content, commentId, playerId, replyPlayerId, from,
                0, callback);
    }

    public void addComment(long opusId, String content, long commentId, int playerId, int replyPlayerId, int from, int airTime, AddOpusCommentCallback callback) {
        Opus.CAddOpusComment.Builder builder = Opus.CAddOpusComment.newBuilder();
        builder.setOpusId(opusId);
        builder.setContent(content);
        // The commentId argument fills the reply-id field of the message.
        builder.setReplyId(commentId);
        builder.setPlayerId(playerId);
        builder.setFrom(from);
        builder.setReplyPlayerId(replyPlayerId);
        builder.setAirTime(airTime);
        super.request(ApiUrls.addCommentUrl, UrlHelper.getServerUrl(ApiUrls.addCommentUrl),
                UrlRegistry.getUrl(ApiUrls.addCommentUrl), builder.build(), new ResponseHandler<Opus.SAddOpusComment>(Opus.SAddOpusComment.class) {

                    @Override
                    public void onSuccess(Opus.SAddOpusComment object) {
                        // Statistics and analytics run before the callback, so they are recorded
                        // even if the callback throws.
                        com.zaltatro.ktv.statistics.StatisticsUtil.reportSuccess(context, 10026);
                        com.zaltatro.ktv.analytics.Analytics.onEventValue(context, "ktv_av_comment", String.valueOf(1));
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onFailure(String msg, ErrorType errType) {
                        // Failures of type CLIENT skip both reports. Any other error type is
                        // counted as a failed comment, with analytics value 0.
                        if (errType != ErrorType.CLIENT) {
                            com.zaltatro.ktv.statistics.StatisticsUtil.reportFailure(context, 10026);
                            com.zaltatro.ktv.analytics.Analytics.onEventValue(context, "ktv_av_comment", String.valueOf(0));
                        }
                        if (callback != null) {
                            callback.onFail(msg, errType);
                        }
                    }
                });
    }
}
