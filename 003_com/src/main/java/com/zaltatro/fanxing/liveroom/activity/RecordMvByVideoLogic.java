/*
 * Fetches record MV data for one video id: fetchRecordMv adds videoId as a parameter and requests
 * the URL configured under RECORD_MV_URL_KEY. It relays either the FxRecordMvBack parsed by
 * JsonCallback, or the error code and message, to an optional ResultCallback.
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

public class RecordMvByVideoLogic extends BaseProtocol {

    public RecordMvByVideoLogic(Context context) {
        super(context);
    }

    public void fetchRecordMv(long videoId, final ResultCallback<FxRecordMvBack> callback) {
        addParam("videoId", videoId);

        // The key passed as the first argument is also the key used to read the URL from
        // ConfigManager.
        super.request(ConfigKeys.RECORD_MV_URL_KEY, ConfigManager.getInstance().getString(ConfigKeys.RECORD_MV_URL_KEY), new JsonCallback<FxRecordMvBack>(FxRecordMvBack.class) {
            @Override
            public void onResponse(FxRecordMvBack object, long arg1) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError errType) {
                // A null callback silently drops the failure, and the ProtocolError type never
                // reaches the caller.
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }


}
