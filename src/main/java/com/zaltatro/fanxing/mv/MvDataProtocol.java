/*
 * Requests the data for one MV by id and hands the raw JSON text to the caller's DataCallback.
 * Failures pass through with their code, message and error type, and nothing is parsed here.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvDataProtocol extends BaseProtocol {
    private static final ConfigKey configKey = ConfigKeys.MV_DATA;
    /**
     * Resolved once when the class loads, so every instance uses the same URL.
     */
    private static final String url = ConfigManager.getInstance().getUrl(configKey);

    public MvDataProtocol(Context context) {
        super(context);
    }

    public void fetchData(long mvId, final DataCallback callBack) {
        addParam("mvId", mvId);
        super.request(configKey, url, new JsonCallback<String>(String.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFailure(int arg0, String arg1, ProtocolError arg2) {
                if (callBack != null) {
                    callBack.onFailure(arg0, arg1, arg2);
                }
            }

            @Override
            public void onSuccess(String response, long times) {
                // The timing value from JsonCallback is not forwarded, and a null callback drops
                // the result without error.
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

        });
    }

    public interface DataCallback {

        public void onSuccess(String response);

        public void onFailure(int code, String msg, ProtocolError errType);

    }
}
