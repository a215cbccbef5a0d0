package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ErrorType;
import com.zaltatro.fanxing.pro.base.JsonRequest;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.StringUtils;

import java.util.List;

/**
 * One-shot request for online counts, sent with roomIds joined with commas, e.g. [101, 202]
 * becomes "101,202".
 */
public class LoginNumbersRequest extends BaseProtocol{

    public LoginNumbersRequest(Context context) {
        super(context);
    }
    public void requestLoginNumbers(List<Integer> roomIds, final LoginNumbersCallback callback) {
        String s = StringUtils.join(roomIds,",");

        addParam("roomIds",s);

        super.request(ConfigKeys.LIST_LOGIN_NUMBERS, ConfigManager.getInstance().getConfig(ConfigKeys.LIST_LOGIN_NUMBERS), new JsonRequest<ListLoginNumbers>(ListLoginNumbers.class) {
            @Override
            public void onSuccess(ListLoginNumbers object, long times) {
                if (null != callback)
                    callback.onSuccess(object);
            }

            public void onFail(int code, String msg, ErrorType errType) {
                FxLog.error("failed " + msg);
                notifyError(code, callback, msg, errType);
            }

            private void notifyError(int code, LoginNumbersCallback callback, String msg, ErrorType errType) {
                if (null != callback) {
                    // Server errors pass on the server message; every other error type is reported
                    // with a fixed network-error text. A null callback is ignored.
                    if(errType == ErrorType.SERVER){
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
