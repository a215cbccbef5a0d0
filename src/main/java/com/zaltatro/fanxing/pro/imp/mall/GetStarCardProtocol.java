/*
 * Fetches star card data without any parameters and relays the parsed SGetStarCard, or the error
 * code and message, to a ResultCallback. The address comes from ConfigManager under STAR_CARD.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取明星卡
 */
public class GetStarCardProtocol extends BaseProtocol {

    public GetStarCardProtocol(Context delegate) {
        super(delegate);
    }

    public void requestStarCard(final ResultCallback<SGetStarCard> callback) {
        super.request(ConfigKeys.STAR_CARD,  ConfigManager.getInstance().getConfig(ConfigKeys.STAR_CARD), new JsonCallback<SGetStarCard>(SGetStarCard.class) {

            @Override
            public void onResponse(SGetStarCard response, long time) {
                if (null != callback) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errCode, String msg, ProtocolError errType) {
                // The ProtocolError type is not forwarded, and a null callback silently ignores
                // both success and failure.
                if (null != callback) {
                    callback.onFail(errCode, msg);
                }
            }
        });
    }

}
