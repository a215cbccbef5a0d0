/*
 * Requests one page of the star chart. fetchStarChart adds starType, indexId, pageType and
 * pageSize to this instance through addParam. It then calls request with the STAR_CHART key and
 * its ConfigManager value, and passes the SStar result, or the failure code and message, on to the
 * callback.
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

public class StarChartRequest extends BaseProtocol {

    public StarChartRequest(Context context) {
        super(context);
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The id argument is sent as indexId. For example, fetchStarChart(1, 0, 0, 50, cb) adds
     * starType=1, indexId=0, pageType=0 and pageSize=50.
     */
    public void fetchStarChart(int starType, int id, int pageType, int pageSize, final ResultCallback<SStar> callback) {
        addParam("starType", starType);
        addParam("indexId", id);
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        // addParam precedes this call so the request built here includes all four values. The
        // response code and ProtocolError are dropped, as is the whole outcome when callback is
        // null.
        super.request(ConfigKeys.STAR_CHART, ConfigManager.getInstance().getValue(ConfigKeys.STAR_CHART), new JsonCallback<SStar>(SStar.class) {
            @Override
            public void onSuccess(SStar sStar, long code) {
                if (callback != null) {
                    callback.onSuccess(sStar);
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
