/*
 * Asks the server to give a mount to another user. giveMount puts the mount id, the count and the
 * receiving user's name as parameters, then calls request under the GIVE_MOUNT key with the URL
 * from ConfigManager. The reply is parsed as a plain String and passed to the ResultCallback, or
 * the error code and message are passed on failure.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class GiftMountProtocol extends BaseProtocol {
    public GiftMountProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The receiver is named by toUserName, a String, not by a numeric id; all three params are put
     * before request is called.
     */
    public void giveMount(int mountId, int num, String toUserName, final ResultCallback<String> callback) {
        put("mountId", mountId);
        put("num", num);
        put("toUserName", toUserName);
        request(ConfigKeys.GIVE_MOUNT,
                ConfigManager.getInstance().getValue(ConfigKeys.GIVE_MOUNT), new JsonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String result, long offset) {
                        // The callback may be null, and the reply string is then ignored.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, ProtocolError errorType) {
                        // Only the code and message reach the caller; the ProtocolError type is
                        // dropped here.
                        if (callback != null) {
                            callback.onFailure(errorCode, msg);
                        }
                    }
                });
    }
}
