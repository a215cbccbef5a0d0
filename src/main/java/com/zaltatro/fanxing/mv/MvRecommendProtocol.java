/*
 * Requests one page of recommended MVs and delivers it as an FxMvRecomdGroup parsed by
 * JsonCallback. loadRecommend adds page and pageSize, resolves the MV_RECOMMEND URL on every call,
 * and forwards success or failure to the ResultCallback when one is given. With a null callback
 * the request is still sent, but no result is delivered.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvRecommendProtocol extends BaseProtocol {

    public MvRecommendProtocol(Context context) {
        super(context);
    }

    /**
     * page and pageSize are sent as given; MvDataHelper passes its own arguments straight through.
     */
    public void loadRecommend(int page, int pageSize, final ResultCallback<FxMvRecomdGroup> callback) {
        addParam("page", page);
        addParam("pageSize", pageSize);
        ConfigKey configKey = ConfigKeys.MV_RECOMMEND;
        // The error type is not passed on to ResultCallback; only code and message reach the caller.
        super.request(configKey, ConfigManager.getInstance().getConfig(configKey), new JsonCallback<FxMvRecomdGroup>(FxMvRecomdGroup.class) {
            @Override
            public void onFail(int code, String message, ProtocolError errType) {
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }

            @Override
            public void onSuccess(FxMvRecomdGroup object, long time) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }
        });
    }

}
