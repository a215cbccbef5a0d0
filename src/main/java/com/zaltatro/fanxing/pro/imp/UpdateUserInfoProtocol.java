/*
 * Updates a user's profile. updateUserInfo always adds the user id, sex and update type, and adds
 * the nickname, logo and location only when CodecUtil.isEmpty reports them non-empty. It then
 * issues the request against an endpoint address read from configuration at class initialization.
 * The response is parsed as a Boolean; success and failure are logged and forwarded to an
 * UpdateUserInfoCallback, which, unlike ResultCallback, also receives the ProtocolError.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 
 * 更新用户信息协议
 */
public class UpdateUserInfoProtocol extends BaseProtocol {
    private static final String SET_USER_INFO_URL = ConfigManager.getInstance()
            .getConfig(ConfigKeys.SET_USER_INFO);

    /**
     * Result listener for the update: onSuccess gets the parsed Boolean, while onError gets the
     * failure code, message and error type.
     */
    public interface UpdateUserInfoCallback {
        void onSuccess(Boolean object);

        void onError(int code, String msgString, ProtocolError errType);
    }

    public UpdateUserInfoProtocol(Context context) {
        super(context);
    }

    /**
     * 更新用户信息接口，空的昵称、头像、定位不上传
     * 
     * @param usrId
     *            用户id
     * @param nickName
     *            昵称
     * @param logo
     *            头像
     * @param sex
     *            性别
     * @param location
     *            定位
     * @param updateType
     *            更新类型
     * @param callback
     *            结果回调
     */
    public void updateUserInfo(long usrId, String nickName, String logo,
            int sex, String location, int updateType,
            final UpdateUserInfoCallback callback) {
        addParam("userId", usrId);

        // An empty nickname, logo or location is left out of the request entirely rather than sent
        // blank.
        if (!CodecUtil.isEmpty(nickName)) {
            addParam("nickName", nickName);
        }
        if (!CodecUtil.isEmpty(logo)) {
            addParam("userLogo", logo);
        }
        // sex is a primitive int with no empty case, so it is always sent, including a value of
        // zero.
        addParam("sex", sex);
        if (!CodecUtil.isEmpty(location)) {
            addParam("location", location);
        }
        addParam("updateType", updateType);

        super.request(ConfigKeys.SET_USER_INFO,SET_USER_INFO_URL, new JsonCallback<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean object, long time) {
                FxLog.debug("UpdateUserInfoProtocol",
                        "success: /json/v2/user/setUserInfo");
                if (callback != null)
                    callback.onSuccess(object);
            }

            @Override
            public void onFailure(int code, String msg,ProtocolError e) {
                // String concatenation renders the error type through its string form, and a null
                // e appears as "null" rather than throwing.
                FxLog.debug("UpdateUserInfoProtocol", "failed: " + msg
                        + " errType:" + e);
                if (callback != null)
                    callback.onError(code, msg, e);
            }
        });
    }

}
