/*
 * Requests one page of a player's opus list by type and passes the SGetOpusList response to the
 * caller. The message is built exactly as in OpusListApi. The only difference is the
 * playerOpusListV2Url key used for the request, so choosing between the two classes chooses the
 * endpoint. The handler relays to the callback and records nothing.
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

public class OpusListPagedApi extends BaseRequest {
    public OpusListPagedApi(Context context) {
        super(context);
    }

    public interface OpusListPagedCallback extends ResultCallback<Opus.SGetOpusList> {

    }

    public void getOpusListPaged(int playerId, int opusType, int page, int pageSize, OpusListPagedCallback callback) {
        Opus.CGetOpusList.Builder builder = Opus.CGetOpusList.newBuilder();
        builder.setPlayerId(playerId);
        builder.setOpusType(opusType);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        // All three URL arguments derive from the same key, so switching the endpoint means
        // changing the key in each of the three places.
        super.request(ApiUrls.playerOpusListV2Url, UrlHelper.getServerUrl(ApiUrls.playerOpusListV2Url),
                UrlRegistry.getUrl(ApiUrls.playerOpusListV2Url), builder.build(), new ResponseHandler<Opus.SGetOpusList>(Opus.SGetOpusList.class) {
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
