/*
 * Sends follow and follow-notification changes as BaseProtocol GET requests. Each method adds its
 * parameters with put and adapts the JsonCallback reply to a FollowCallback. The server's Boolean
 * result is not passed on: success carries no data, and failure passes the code, message and error
 * kind.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class FollowProtocol extends BaseProtocol {

    /**
     * Log tag used for failures in setFollow.
     */
    private static String tag = "FollowProtocal";
    /**
     * Both method names are resolved from ConfigManager once, when the class loads.
     */
    private static final String followMethod = ConfigManager.getInstance().getString(ConfigKeys.FOLLOW);
    private static final String notifyMethod = ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_NOTIFY);

    public FollowProtocol(Context context) {
        super(context);
    }

    /**
     * The followed user's id goes under the "userId" key, and isFollow is sent as its decimal
     * string.
     */
    public void setFollow(long userId, long followUserId, int isFollow, final FollowCallback cb) {
        put("userId", followUserId);
        put("isFollow", String.valueOf(isFollow));
        // The reply is parsed as a Boolean, but onSuccess ignores its value.
        super.get(ConfigKeys.FOLLOW, followMethod, new JsonCallback<Boolean>(Boolean.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean object, long times) {
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            public void onFailure(int code, String msg, ProtocolError errType) {
                if (cb != null) {
                    cb.onFailure(code, msg, errType);
                    // Failures are logged after the callback runs; with no callback they pass
                    // without a log entry.
                    Logger.error(tag, "fail,code:" + code + "," + msg);
                }
            }
        });
    }

    /**
     * Unlike setFollow, this puts isNotify as an int rather than a string and logs no failures.
     */
    public void setNotify(long followUserId, int isNotify, final FollowCallback cb) {
        put("userId", followUserId);
        put("isNotify", isNotify);
        super.get(ConfigKeys.FOLLOW_NOTIFY, notifyMethod, new JsonCallback<Boolean>(Boolean.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean object, long times) {
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            public void onFailure(int code, String msg, ProtocolError errType) {
                if (cb != null) {
                    cb.onFailure(code, msg, errType);
                }
            }
        });
    }

    /**
     * Shared by both requests; onSuccess has no arguments because neither request forwards its
     * result.
     */
    public interface FollowCallback {
        void onFailure(int code, String msg, ProtocolError errType);

        void onSuccess();
    }
}
