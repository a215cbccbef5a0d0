/*
 * Sends a single mountId to the address stored under ConfigKeys.SET_MOUNT and reports the outcome
 * to a SetMountCallback. The reply is requested as a String and passed on as-is, with no parsing.
 * Failures go through notifyFailure, which keeps the server's message only for SERVER_ERROR and
 * otherwise substitutes a fixed network-error text.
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
 * @Description 坐骑设置协议
 */
public class SetMountProtocol extends BaseProtocol {

    public SetMountProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * mountId is an int here, matching MyMountModel.mountId; it is the only parameter added before
     * the request.
     */
    public void setMount(int mountId, final SetMountCallback callback) {
        putParam("mountId", mountId);

        super.request(ConfigKeys.SET_MOUNT, ConfigManager.getInstance().getString(ConfigKeys.SET_MOUNT),
                new JsonCallback<String>(String.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(String response, long s) {
                        handleSuccess(response, s);
                    }

                    // The raw response string reaches the callback unchanged, so any
                    // interpretation of the server's answer happens in the callback.
                    public void handleSuccess(String string, long requestTime) {
                        if (callback != null) {
                            callback.onSuccess(string);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ProtocolError error) {
                        Logger.d("failed " + msg);
                        notifyFailure(code, callback, msg, error);
                    }

                    // The callback argument is the outer final callback passed from onFailure; a
                    // null one makes both failure paths do nothing.
                    private void notifyFailure(int code, SetMountProtocol.SetMountCallback callback, String msg, ProtocolError error) {
                        if (callback != null) {
                            if (error == ProtocolError.SERVER_ERROR) {
                                callback.onFailure(code, msg, error);
                            } else {
                                callback.onFailure(code, "网络请求错误", error);
                            }
                        }
                    }

                });
    }

    public interface SetMountCallback extends ProtocolCallback<String> {
    }


}
