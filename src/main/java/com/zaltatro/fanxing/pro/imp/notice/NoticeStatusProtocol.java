/*
 * Asks whether the current user follows a given user in a room type, and reports the isNotice
 * value as an Integer. The response is taken as a raw String and parsed with JSONObject here
 * rather than by JsonCallback.
 */
package com.zaltatro.fanxing.pro.imp.notice;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.RoomType;

import org.json.JSONObject;

public class NoticeStatusProtocol extends BaseProtocol {

    public NoticeStatusProtocol(Context context) {
        super(context);
    }

    /**
     * type is dereferenced at once, so it must not be null.
     */
    public void requestNoticeStatus(int starId, RoomType type, final ResultCallback<Integer> callback) {
        addParam("userId", starId);
        addParam("type", type.getCode());

        super.request(ConfigKeys.NOTICE_STATUS,
                ConfigManager.getInstance().getString(ConfigKeys.NOTICE_STATUS), new JsonCallback<String>(String.class) {

                    @Override
                    public void onFailed(int code, String message, ProtocolError protocolError) {
                        if (callback != null) {
                            callback.onFail(code, message);
                        }
                    }

                    @Override
                    public void onSuccess(String o, long time) {
                        // parseResponse does all the work. It is a public method of the anonymous
                        // callback, not of the protocol class.
                        parseResponse(o, time);
                    }

                    public void parseResponse(String obj, long time) {
                        try {
                            // When the callback is null, nothing is parsed.
                            if (callback != null) {
                                JSONObject object = new JSONObject(obj);
                                // optInt returns 0 when isNotice is absent or not a number. For
                                // example, a response of {} reports 0.
                                int status = object.optInt("isNotice");
                                callback.onSuccess(status);
                            }
                        } catch (Exception e) {
                            // A parse failure is reported through onSuccess with 0, not through
                            // onFail. Callers therefore cannot tell an unreadable response apart
                            // from a status of 0.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onSuccess(0);
                            }
                        }
                    }
                });
    }
}
