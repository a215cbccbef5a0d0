package com.zaltatro.fanxing.navigation;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/** Asks the server for a user's balance (and the rooms that the user manages). */
public class UserCoinRequester extends BaseProtocol {

    public interface Callback {
        void onSuccess(SGetUserCoin data);

        void onFail(int errorCode, String errorMessage, ProtocolError error);
    }

    public UserCoinRequester(Context context) {
        super(context);
    }

    public void requestUserCoin(long userId, final Callback callback) {
        addParam("userId", userId);
        request(ConfigKeys.USER_COIN, ConfigManager.getInstance().getConfig(ConfigKeys.USER_COIN),
                new JsonCallback<SGetUserCoin>(SGetUserCoin.class) {
                    @Override
                    public void onSuccess(SGetUserCoin data, long times) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(code, msg, error);
                        }
                    }
                });
    }
}
