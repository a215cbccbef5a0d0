/*
 * Requests one page of the popularity chart. fetchPopChart stores four int parameters on this
 * BaseProtocol instance with addParam. It then calls request with the POP_CHART key and the
 * ConfigManager value under that key, and relays the SPop result, or the failure code and message,
 * to the caller's callback.
 */
package com.zaltatro.fanxing.pro.imp.rank;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class PopChartRequest extends BaseProtocol {

    public PopChartRequest(Context context) {
        super(context);
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The id argument is sent under the name indexId. For example, fetchPopChart(1, 5, 0, 20, cb)
     * adds popType=1, indexId=5, pageType=0 and pageSize=20.
     */
    public void fetchPopChart(int popType, int id, int pageType, int pageSize, final ResultCallback<SPop> callback) {
        addParam("popType", popType);
        addParam("indexId", id);
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        // The parameters are added before this call so that the request made from this instance
        // carries them. With a null callback, the result is dropped.
        super.request(ConfigKeys.POP_CHART, ConfigManager.getInstance().getValue(ConfigKeys.POP_CHART), new JsonCallback<SPop>(SPop.class) {
            @Override
            public void onSuccess(SPop sPop, long code) {
                if (callback != null) {
                    callback.onSuccess(sPop);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
