/*
 * Loads one page of comments for an opus and unwraps the comment list from the SGetOpusCommentList
 * response before giving it to the caller. After each outcome it reports to the coin-loading
 * helper, passing the same code for success and failure. Unlike AddOpusComment, it does this on
 * every failure, cancels included.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.SGetOpusCommentList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.helper.CoinLoadingHelper;

import java.util.List;

/**
 * 作品评论列表
 * 
 */
public class GetOpusCommentList extends KtvBaseProtocol {

    public GetOpusCommentList(Context context) {
        super(context);
    }

    public interface GetOpusCommentListCallback extends ResultCallback<List<CommentData>> {
    }

    /**
     * startId is sent under the name lastCommentId and isOrder under the name type. These are the
     * names the server sees, so renaming the Java parameters changes nothing on the wire.
     */
    public void getOpusCommentList(long opusId, int pageSize, long startId, long lastTime, int isOrder, GetOpusCommentListCallback callback) {
        addParam("opusId", opusId);
        addParam("pageSize", pageSize);
        addParam("lastCommentId", startId);
        addParam("lastTime", lastTime);
        addParam("type", isOrder);

        ConfigKey key = ConfigKeys.GET_OPUS_COMMENT_LIST;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SGetOpusCommentList>(SGetOpusCommentList.class) {

            @Override
            public void onSuccess(SGetOpusCommentList object, boolean fromCache) {
                // Whatever getCommentList returns, null or empty included, is passed on unchanged;
                // the caller must handle both.
                List<CommentData> commentList = object.getCommentList();
                if (callback != null) {
                    callback.onSuccess(commentList);
                }
                //报告拉取评论
                CoinLoadingHelper.reportSuccess(context, 10027);
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                // The report that follows runs after the callback, so an exception thrown by the
                // callback would skip it. It also runs for ErrorType.CANCEL.
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
                //报告拉取评论
                CoinLoadingHelper.reportFail(context, 10027);
            }

        });
    }
}
