/*
 * Requests countdown data for one star's kugou id and hands the result to the caller's callback.
 * requestCountdown marks the request as needing login and allowed to use the cache, adds the id as
 * a parameter, then sends it to the URL that ConfigManager holds under ConfigKeys.COUNTDOWN. The
 * caller's callback is wrapped, so each outcome is logged before it is passed on.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.CountdownInfo;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 获取倒计时数据的协议
 * @see CountdownInfo
 */
public class CountdownProtocol extends BaseProtocol {

    public CountdownProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 请求倒计时信息
     */
    public void requestCountdown(long starKugouId, final JsonCallback<CountdownInfo> callback) {
        setNeedLogin(true);
        setUseCache(true);
        putParam("starKugouId", starKugouId);
        // The wrapper forwards success and failure, fromCache included, unchanged and only when
        // callback is non-null, so passing null still sends the request and merely logs the
        // result.
        super.request(ConfigKeys.COUNTDOWN, ConfigManager.getInstance().getString(ConfigKeys.COUNTDOWN),
                new JsonCallback<CountdownInfo>(CountdownInfo.class) {
                    @Override
                    public void onSuccess(CountdownInfo response, long fromCache) {
                        Logger.i("FxMvFollowListProtocol", "request->success..");
                        if (callback != null)
                            callback.onSuccess(response, fromCache);
                    }

                    @Override
                    public void onFailure(int status, String msg, ProtocolError protocolError) {
                        Logger.i("FxMvFollowListProtocol", "request->fail..code:" + status + ";msg:" + msg);
                        if (callback != null)
                            callback.onFailure(status, msg, protocolError);
                    }
                });
    }
}
