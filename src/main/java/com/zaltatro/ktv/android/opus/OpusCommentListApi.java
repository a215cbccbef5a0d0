/*
 * Fetches one page of comments for an opus and hands the caller only the list of CommentData, not
 * the whole response. getOpusCommentList copies its paging arguments into a CGetOpusCommentList
 * message and sends it under the comment-list URL key. The handler unwraps the list, notifies the
 * callback, and then reports the outcome under statistics code 10027.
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

import java.util.List;

/**
 * 【获取评论列表】
 */
public class OpusCommentListApi extends BaseRequest {
    public OpusCommentListApi(Context context) {
        super(context);
    }


    public interface OpusCommentListCallback extends ResultCallback<List<Opus.CommentData>> {

    }

    /**
     * All five values go to the server unchanged. Nothing here validates pageSize or the last-item
     * markers, and type is sent as a raw int.
     */
    public void getOpusCommentList(long opusId, int pageSize, long lastCommentId, long lastTime, int type,
                                   OpusCommentListCallback callback) {
        Opus.CGetOpusCommentList.Builder builder = Opus.CGetOpusCommentList.newBuilder();
        builder.setOpusId(opusId);
        builder.setPageSize(pageSize);
        builder.setLastCommentId(lastCommentId);
        builder.setLastTime(lastTime);
        builder.setType(type);
        super.request(ApiUrls.commentListV2Url, UrlHelper.getServerUrl(ApiUrls.commentListV2Url),
                UrlRegistry.getUrl(ApiUrls.commentListV2Url), builder.build(),
                new ResponseHandler<Opus.SGetOpusCommentList>(Opus.SGetOpusCommentList.class) {
                    @Override
                    public void onSuccess(Opus.SGetOpusCommentList object) {
                        // Only the comment list is forwarded; any other fields of
                        // SGetOpusCommentList are dropped here.
                        List<Opus.CommentData> list = object.getCommentListList();
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                        // Unlike the add-comment request, statistics are reported after the
                        // callback, and for every failure type, client errors included.
                        com.zaltatro.ktv.statistics.StatisticsUtil.reportSuccess(context, 10027);
                    }

                    @Override
                    public void onFailure(String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onFail(msg, errType);
                        }
                        com.zaltatro.ktv.statistics.StatisticsUtil.reportFailure(context, 10027);
                    }
                });
    }
}
