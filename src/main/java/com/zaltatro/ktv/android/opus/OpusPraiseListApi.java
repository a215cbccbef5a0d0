/*
 * Fetches a page of praise records for an opus and hands the caller only the list of PraiseInfo
 * entries. getOpusPraiseList sends a CGetOpusPraise message under the praise-list URL key. The
 * handler unwraps the list from SGetOpusPraise and forwards it, or forwards the failure, without
 * reporting either outcome.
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
 * 【点赞列表】
 */
public class OpusPraiseListApi extends BaseRequest {

    public OpusPraiseListApi(Context context) {
        super(context);
    }

    public interface OpusPraiseListCallback extends ResultCallback<List<Opus.PraiseInfo>> {

    }

    /**
     * Paging is driven by lastTime rather than by a page number. Both lastTime and pageSize are
     * sent unchanged.
     */
    public void getOpusPraiseList(long opusId, long lastTime, int pageSize, OpusPraiseListCallback callback) {
        Opus.CGetOpusPraise.Builder builder = Opus.CGetOpusPraise.newBuilder();
        builder.setOpusId(opusId);
        builder.setLastTime(lastTime);
        builder.setPageSize(pageSize);
        super.request(ApiUrls.praiseListUrl, UrlHelper.getServerUrl(ApiUrls.praiseListUrl),
                UrlRegistry.getUrl(ApiUrls.praiseListUrl), builder.build(), new ResponseHandler<Opus.SGetOpusPraise>(Opus.SGetOpusPraise.class) {
                    @Override
                    public void onSuccess(Opus.SGetOpusPraise object) {
                        // Other fields of SGetOpusPraise are discarded, so the callback sees only
                        // the list.
                        List<Opus.PraiseInfo> list = object.getPraiseInfoList();
                        if (callback != null) {
                            callback.onSuccess(list);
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
}
