/*
 * Requests a star's info for a room and hands the decoded SStarInfoModel to a
 * ProtocolCallback-based listener. The endpoint URL is read from configuration under the star-info
 * key, and failures pass through with their code, message and error type intact.
 */
package com.zaltatro.fanxing.pro.imp.gift;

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
 * 协议封装
 */
public class StarInfoProtocol extends BaseProtocol {
    /**
     * Narrows ProtocolCallback to SStarInfoModel so callers receive the decoded model type
     * directly.
     */
    public interface StarInfoCallback extends ProtocolCallback<SStarInfoModel> {}

    public StarInfoProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void getStarInfo(int roomId, long starId,
            final StarInfoCallback callback) {
        // Only roomId is sent as a request parameter.
        addParam("roomId", Integer.valueOf(roomId));

        super.request(ConfigKeys.STAR_INFO, ConfigManager.getInstance().getString(ConfigKeys.STAR_INFO),
                new JsonCallback<SStarInfoModel>(SStarInfoModel.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(SStarInfoModel data, long time) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError errType) {
                        // Failures are logged at error level before forwarding, and forwarding is
                        // skipped when callback is null.
                        Logger.error("failed " + msg);
                        if (callback != null) {
                            callback.onFail(code, msg, errType);
                        }
                    }
                });
    }
}
