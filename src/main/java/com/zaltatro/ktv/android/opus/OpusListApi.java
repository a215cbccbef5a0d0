/*
 * Requests one page of a player's opus list, filtered by opus type, and passes the whole
 * SGetOpusList response to the caller. getOpusList fills a CGetOpusList message and sends it under
 * the my-opus-list URL key, and the handler only forwards to the callback. OpusListPagedApi builds
 * the identical message but sends it under a different URL key.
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
 * 【获取作品列表】
 */
public class OpusListApi extends BaseRequest {

    public OpusListApi(Context context) {
        super(context);
    }

    public interface OpusListCallback extends ResultCallback<Opus.SGetOpusList> {

    }

    /**
     * page and pageSize go out unchecked, so zero or negative values reach the server as they are.
     */
    public void getOpusList(int playerId, int opusType, int page, int pageSize, OpusListCallback callback) {
        Opus.CGetOpusList.Builder builder = Opus.CGetOpusList.newBuilder();
        builder.setPlayerId(playerId);
        builder.setOpusType(opusType);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        super.request(ApiUrls.myOpusListUrl, UrlHelper.getServerUrl(ApiUrls.myOpusListUrl),
                UrlRegistry.getUrl(ApiUrls.myOpusListUrl), builder.build(), new ResponseHandler<Opus.SGetOpusList>(Opus.SGetOpusList.class) {
                    @Override
                    public void onSuccess(Opus.SGetOpusList object) {
                        if (callback != null) {
                            callback.onSuccess(object);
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
