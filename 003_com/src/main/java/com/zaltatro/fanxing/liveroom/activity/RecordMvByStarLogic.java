/*
 * Fetches record MV data for one star user: fetchRecordMvByStar adds starUserId as a parameter,
 * then issues a request whose URL is read from ConfigManager under RECORD_MV_BY_STAR_URL_KEY. A
 * JsonCallback parses the reply into FxRecordMvBack and passes either that object or the error
 * code and message to the caller's ResultCallback.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.entity.FxRecordMvBack;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class RecordMvByStarLogic extends BaseProtocol {

    public RecordMvByStarLogic(Context context) {
        super(context);
    }

    /**
     * The callback may be null; in that case both the success and the failure results are dropped.
     */
    public void fetchRecordMvByStar(long starUserId, final ResultCallback<FxRecordMvBack> callback) {
        addParam("starUserId", starUserId);

        // The same config key serves as the request key and is used to look up the URL string.
        super.request(ConfigKeys.RECORD_MV_BY_STAR_URL_KEY, ConfigManager.getInstance().getString(ConfigKeys.RECORD_MV_BY_STAR_URL_KEY), new JsonCallback<FxRecordMvBack>(FxRecordMvBack.class) {
            @Override
            public void onResponse(FxRecordMvBack object, long arg1) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError errType) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }


}
