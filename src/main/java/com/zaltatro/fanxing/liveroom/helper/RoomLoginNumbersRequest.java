/*
 * Requests login numbers for several rooms in one call. The room ids are joined into a single
 * parameter, the endpoint address comes from ConfigManager under ROOM_LOGIN_NUMBERS, and the JSON
 * reply is parsed into ListLoginNumbers. Success and failure go to a RoomLoginNumbersCallback, and
 * failures are also logged with the server's response.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

public class RoomLoginNumbersRequest extends BaseProtocol {

    public interface RoomLoginNumbersCallback extends ProtocolCallback<ListLoginNumbers> {}

    public RoomLoginNumbersRequest(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void requestLoginNumbers(List<Integer> ids, final RoomLoginNumbersCallback callback) {
        // The whole list travels as one roomIds value, with ',' between ids.
        addParam("roomIds", ListUtils.join(ids, ","));
        super.request(ConfigKeys.ROOM_LOGIN_NUMBERS, ConfigManager.getInstance().getString(ConfigKeys.ROOM_LOGIN_NUMBERS),
                new JsonCallback<ListLoginNumbers>(ListLoginNumbers.class) {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(ListLoginNumbers listLoginNumbers, long arg) {

                        if (callback != null) {
                            callback.onSuccess(listLoginNumbers);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String response, ProtocolError error) {
                        Logger.error("failed "+response);
                        dispatchError(statusCode, callback, response, error);
                    }

                    // Only ProtocolError.SERVER_ERROR keeps the server's response text; every
                    // other error reaches the callback with a fixed Chinese message meaning
                    // network request error, while statusCode and error pass through unchanged. A
                    // null callback makes this a no-op.
                    private void dispatchError(int statusCode, RoomLoginNumbersCallback callback, String response, ProtocolError error) {
                        if (callback != null) {
                            if (error == ProtocolError.SERVER_ERROR) {
                                callback.onError(statusCode, response, error);
                            } else {
                                callback.onError(statusCode, "网络请求错误", error);
                            }
                        }

                    }
                });
    }

}
