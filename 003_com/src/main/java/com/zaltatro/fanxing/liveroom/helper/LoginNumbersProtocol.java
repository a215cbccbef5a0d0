/*
 * Asks the server for data about a list of rooms and delivers the parsed ListLoginNumbers to an
 * optional callback. The request URL comes from ConfigManager under LOGIN_NUMBERS_CONFIG_KEY, and
 * the room ids travel as one comma-joined "roomIds" parameter. Errors are always logged; only
 * server-side errors pass their message through to the callback.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.constant.FxConstants;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

public class LoginNumbersProtocol extends BaseProtocol {

    public interface LoginNumbersCallback extends ProtocolCallback<ListLoginNumbers> {
    }

    public LoginNumbersProtocol(Context context) {
        super(context);
    }

    /**
     * The parameter must be added before request() is called, since the request is built from the
     * parameters present at that point. Example: ids [101, 102] are sent as "101,102".
     */
    public void requestLoginNumbers(List<Integer> roomIds, final LoginNumbersCallback callback) {
        addParam("roomIds", ListUtils.join(roomIds, ","));
        super.request(FxConstants.LOGIN_NUMBERS_CONFIG_KEY, ConfigManager.getInstance().getValue(FxConstants.LOGIN_NUMBERS_CONFIG_KEY), new JsonCallback<ListLoginNumbers>(ListLoginNumbers.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(ListLoginNumbers data, long request_time) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            // Non-server errors replace the message with a fixed network-request-error text, while
            // the code and error type are still forwarded.
            public void onError(int code, String errMsg, ProtocolError errType) {
                Logger.error("failed " + errMsg);
                if (callback != null) {
                    if (errType == ProtocolError.SERVER) {
                        callback.onError(code, errMsg, errType);
                    } else {
                        callback.onError(code, "网络请求错误", errType);
                    }
                }
            }
        });
    }
}
