/*
 * Asks the server whether a user is followed. requestFollowState puts the followed user's id,
 * issues a GET through BaseProtocol, and passes the parsed SGetIsFollow to a FollowStateCallback.
 * Both outcomes are logged, and a null callback is tolerated.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class FollowStateProtocol extends BaseProtocol {

    /**
     * Resolved from ConfigManager once, when the class loads.
     */
    private static final String followStateMethod = ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_STATE);


    public FollowStateProtocol(Context context) {
        super(context);
    }

    public void requestFollowState(long usrId, long followUserId, final FollowStateCallback callback) {
        // Only followUserId is sent, under the "userId" key; usrId appears only in the debug log.
        put("userId", followUserId);
        Log.d("FollowStateProtocol", "usrId:" + usrId + " followUserId:" + followUserId);
        super.get(ConfigKeys.FOLLOW_STATE, followStateMethod, new JsonCallback<SGetIsFollow>(SGetIsFollow.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void onSuccess(SGetIsFollow object, long times) {
                Logger.log("success");
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            public void onFailure(int code, String msg, ProtocolError errType) {
                Logger.log("failed " + msg + " errType:" + errType);
                if (callback != null) {
                    callback.onFailure(code, msg, errType);
                }
            }
        });
    }

    /**
     * Takes its onSuccess and onFailure signatures from ProtocolCallback typed to SGetIsFollow.
     */
    public interface FollowStateCallback extends ProtocolCallback<SGetIsFollow> {
    }
}
