/*
 * Sends two notice-update calls to a server. Each method adds its parameters with the inherited
 * addParam, then calls the inherited request with a protocol key and the config value stored under
 * that same key. It passes a JsonCallback that parses the reply as a Boolean and forwards it to
 * the caller's Callback.
 */
package com.zaltatro.fanxing.pro.imp.notice;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.NoticeType;

import java.util.List;

public class NoticeRequest extends BaseRequest {

    /**
     * Caller-facing result interface that keeps the ProtocolError, unlike the ProtocolCallback used by
     * the classify requests.
     */
    public interface Callback<T> {
        void onSuccess(T t);
        void onFailure(int code, String message, ProtocolError type);
    }

    public NoticeRequest(Context context) {
        super(context);
    }

    /**
     * All three parameters are always sent, with type sent as its getValue() result, so a null
     * type throws NullPointerException before any request is made.
     */
    public void updateUserNotice(List<Integer> userIds, int action, NoticeType type, final Callback<Boolean> callback) {
        addParam("type", type.getValue());
        addParam("userIds", userIds);
        addParam("action", action);

        super.request(ConfigKeys.PROTOCOL_UPDATE_USER_NOTICE, ConfigManager.getInstance().getConfig(ConfigKeys.PROTOCOL_UPDATE_USER_NOTICE), new JsonCallback<Boolean>(Boolean.class) {
            {
                // touches the Nuwa Hack class
                System.out.println(Hack.class);
            }

            // The elapsed time in times is dropped, and the caller only receives the parsed
            // Boolean.
            @Override
            public void onSuccess(Boolean object, long times) {
                // A null callback is allowed: the request still runs and its outcome is ignored.
                if(callback != null) {
                    callback.onSuccess(object);
                }
            }

            // The code, message and error type are forwarded unchanged, so callers can tell
            // failure kinds apart.
            public void onFailure(int code, String msg, ProtocolError errType) {
                if(callback != null) {
                    callback.onFailure(code, msg, errType);
                }
            }
        });
    }

    public void updateNoticeIds(List<Integer> noticeIds, List<Integer> unNoticeIds, final Callback<Boolean> callback) {
        // Null or empty lists are left out rather than sent empty. If both lists are empty, the
        // request still goes out with neither id parameter.
        if(noticeIds != null && noticeIds.size() > 0) {
            addParam("noticeIds", noticeIds);
        }

        if(unNoticeIds != null && unNoticeIds.size() > 0) {
            addParam("unNoticeIds", unNoticeIds);
        }

        super.request(ConfigKeys.PROTOCOL_UPDATE_NOTICE_IDS, ConfigManager.getInstance().getConfig(ConfigKeys.PROTOCOL_UPDATE_NOTICE_IDS), new JsonCallback<Boolean>(Boolean.class) {
            {
                // touches the Nuwa Hack class
                System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(Boolean object, long times) {
                if(callback != null) {
                    callback.onSuccess(object);
                }
            }

            public void onFailure(int code, String msg, ProtocolError errType) {
                if(callback != null) {
                    callback.onFailure(code, msg, errType);
                }
            }
        });
    }
}
