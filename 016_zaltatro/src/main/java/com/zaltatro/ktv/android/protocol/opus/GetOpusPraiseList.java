/*
 * Loads a page of praise entries for an opus by sending the opus id, lastTime and pageSize. It
 * unwraps the PraiseInfo list from the SGetOpusPraise response before handing it to the caller.
 * Failures go straight through with no reporting.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusPraise;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.List;

/**
 * 获取点赞列表
 * 
 */
public class GetOpusPraiseList extends KtvBaseProtocol {

    public GetOpusPraiseList(Context context) {
        super(context);
    }

    public interface GetOpusPraiseListCallback extends ResultCallback<List<PraiseInfo>> {
    }

    /**
     * The three values are set before request() is called and go to the server unchecked, so a
     * zero or negative pageSize is not caught here.
     */
    public void getOpusPraiseList(long opusId, long lastTime, int pageSize, GetOpusPraiseListCallback callback) {
        addParam("opusId", opusId);
        addParam("lastTime", lastTime);
        addParam("pageSize", pageSize);

        ConfigKey key = ConfigKeys.GET_OPUS_PRAISE_LIST;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SGetOpusPraise>(SGetOpusPraise.class) {

            @Override
            public void onSuccess(SGetOpusPraise object, boolean fromCache) {
                // The callback gets only the list, not the wrapper. A null or empty list from
                // getPraiseInfo is handed on as is, so the caller must handle both.
                List<PraiseInfo> info = object.getPraiseInfo();

                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            // Every failure, cancels included, goes straight to the callback with nothing
            // reported.
            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }

        });
    }

}
