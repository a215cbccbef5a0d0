/*
 * Requests the combined rank chart and hands the result to a ResultCallback. fetchChartList calls
 * BaseProtocol.request with the CHART_LIST key, the value ConfigManager holds under that same key,
 * and a JsonCallback typed to SChartList. Its success and failure hooks forward to the caller's
 * callback, and the response code and the ProtocolError are not passed on.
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

public class ChartListRequest extends BaseProtocol {

    public ChartListRequest(Context context) {
        super(context);
        // keeps a reference to the hotfix Hack class
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * No request parameters are added, unlike the per-chart requests. The request is sent even
     * when callback is null, and in that case its outcome is simply not reported.
     */
    public void fetchChartList(final ResultCallback<SChartList> callback) {
        super.request(ConfigKeys.CHART_LIST, ConfigManager.getInstance().getValue(ConfigKeys.CHART_LIST), new JsonCallback<SChartList>(SChartList.class) {
            @Override
            public void onSuccess(SChartList sChartList, long code) {
                if (callback != null) {
                    callback.onSuccess(sChartList);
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
