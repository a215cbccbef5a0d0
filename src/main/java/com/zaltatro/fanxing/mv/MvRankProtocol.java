/*
 * Requests one page of the MV rank list for a rank type and delivers it as an FxMvListEntity.
 * loadRank adds rankType, page and pageSize, looks up the MV_RANK URL on each call, and lets
 * JsonCallback parse the body into the entity. Success and failure are forwarded to the
 * ResultCallback. The ProtocolError type is dropped, so callers see only the code and message.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.pro.imp.mv.FxMvListEntity;
import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvRankProtocol extends BaseProtocol {

    public MvRankProtocol(Context context) {
        super(context);
    }

    public void loadRank(int rankType, int page, int pageSize, final ResultCallback<FxMvListEntity> callback) {
        addParam("rankType", rankType);
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = ConfigKeys.MV_RANK;
        // The URL is read on every call rather than cached in a static field, unlike the comment
        // and share protocols.
        super.request(configKey, ConfigManager.getInstance().getConfig(configKey), new JsonCallback<FxMvListEntity>(FxMvListEntity.class) {
            @Override
            public void onFail(int code, String message, ProtocolError errType) {
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }

            @Override
            public void onSuccess(FxMvListEntity object, long time) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }
        });
    }

}
