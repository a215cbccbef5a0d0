/*
 * Requests card gift data from the address stored in ConfigManager under ConfigKeys.CARD_GIFT and
 * hands the parsed SGetCardGiftModel to a GetCardGiftCallback. A JsonCallback bound to
 * SGetCardGiftModel.class receives the reply. Success passes the model through unchanged. Failure
 * logs the message and forwards the code with either the server's text or a fixed network-error
 * text.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * @Description  获取卡牌礼物
 */
public class GetCardGiftProtocol extends BaseProtocol {

    public GetCardGiftProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * No request parameters are added here; only the config key and its resolved URL go to
     * request. A null callback is allowed and simply drops the result.
     */
    public void fetchCardGift(long starId, final GetCardGiftProtocol.GetCardGiftCallback callback) {
        super.request(ConfigKeys.CARD_GIFT, ConfigManager.getInstance().getString(ConfigKeys.CARD_GIFT),
                new JsonCallback<SGetCardGiftModel>(SGetCardGiftModel.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(SGetCardGiftModel response, long s) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError error) {
                        Logger.d("failed " + msg);
                        if (callback != null) {
                            // Only SERVER_ERROR keeps the server's msg; any other error kind,
                            // including null, gets the fixed network-error text, while code and
                            // error pass through unchanged.
                            if (error == ProtocolError.SERVER_ERROR) {
                                callback.onFailure(code, msg, error);
                            } else {
                                callback.onFailure(code, "网络请求错误", error);
                            }
                        }
                    }
                });
    }

    public interface GetCardGiftCallback extends ProtocolCallback<SGetCardGiftModel> {
    }
}
