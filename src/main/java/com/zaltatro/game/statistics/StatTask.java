/*
 * Sends one StatEvent to the index URL as a GET request; StatTaskRunner runs it on a pool thread.
 * buildParams adds the route, the device hash and the signing key, then copies in the event's own
 * parameters. It then writes two log lines: the raw field string, and the labelled description
 * followed by the network type and device model. The header and content callbacks ignore the
 * reply.
 */
package com.zaltatro.game.statistics;

import android.content.Context;
import android.os.Build;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.game.core.ApiUrls;
import com.zaltatro.game.support.CommonUtils;
import com.zaltatro.game.support.NetworkUtils;

import java.util.Hashtable;

import org.apache.http.Header;

public class StatTask extends StatTaskBase {

    private Context context;
    private StatEvent statistic;

    public StatTask(Context context, StatEvent statistic) {
        super(context);
        this.context = context;
        this.statistic = statistic;
    }

    @Override
    public String getRequestUrl() {
        return ApiUrls.getFullIndexUrl();
    }

    public String getHttpMethod() {
        return "GET";
    }

    @Override
    public void buildParams(Hashtable<String, String> params) {
        params.put("r", "PlayModule/Stat");
        params.put("imei", CommonUtils.getDeviceHash(context));
        params.put("sign", CommonUtils.getSignKey());
        // Copied after the fixed keys; the event uses different key names, so none of the three
        // fixed entries is overwritten.
        params.putAll(statistic.toParams());
        LogUtil.log("GcStaticsTask", statistic.toString());
        LogUtil.log("GcStaticsTask", StatEvent.describe(statistic) + "  " + NetworkUtils.getNetworkType(context) + Build.MODEL);
    }

    public void onHeadersReceived(int netException, String url, int statusCode,
                                  Header[] headers) {
    }

    public void onContentReceived(int netException, String url, int statusCode, byte[] content) {
    }

    public ResponseType getResponseType() {
        return ResponseType.BYTES;
    }

	public String getRequestTag() {
		return "KGGAME";
	}
}
