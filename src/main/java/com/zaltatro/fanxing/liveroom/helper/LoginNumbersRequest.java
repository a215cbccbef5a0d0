/*
 * Asks the server for login numbers of a set of rooms. The room ids are joined into one
 * comma-separated parameter, and the request goes to the address configured under
 * LIST_LOGIN_NUMBERS. The JSON reply is parsed into a ListLoginNumbers object and handed to the
 * caller's callback. Failures are logged and reported through the same callback.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.StringUtils;

import java.util.List;

public class LoginNumbersRequest extends BaseProtocol{

    public LoginNumbersRequest(Context context) {
        super(context);
    }
    public void requestLoginNumbers(List<Integer> roomIds, final LoginNumbersCallback callback) {
        // For ids [101, 202] the parameter becomes "101,202".
        String s = StringUtils.join(roomIds,",");

        addParam("roomIds",s);

        super.request(ConfigKeys.LIST_LOGIN_NUMBERS, ConfigManager.getInstance().getConfig(ConfigKeys.LIST_LOGIN_NUMBERS), new JsonCallback<ListLoginNumbers>(ListLoginNumbers.class) {
            @Override
            public void onSuccess(ListLoginNumbers object, long times) {
                // A null callback is allowed; the parsed result is then dropped.
                if (null != callback)
                    callback.onSuccess(object);
            }

            public void onFail(int code, String msg, ProtocolError errType) {
                FxLog.error("failed " + msg);
                notifyError(code, callback, msg, errType);
            }

            private void notifyError(int code, LoginNumbersCallback callback, String msg, ProtocolError errType) {
                if (null != callback) {
                    // SERVER errors keep the server's own text; any other error type gets a fixed
                    // local message instead of the transport message.
                    if(errType == ProtocolError.SERVER){
                        callback.onFail(code, msg, errType);
                    }else{
                        callback.onFail(code, "网络请求错误", errType);
                    }
                }
            }
        });
    }
        public interface LoginNumbersCallback extends ProtocolCallback<ListLoginNumbers> {

    }
}
