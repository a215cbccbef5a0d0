/*
 * Posts one event to postEvent.php under StatsConfig.logUrl, returning null without sending when
 * that URL is empty. The body carries the usual product and device identifiers with an appkey from
 * RequestSigner, the current activity name as eventname, the caller's identifier and a statistics
 * count.
 */
package com.zaltatro.fanxing.stats.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.stats.StatsConfig;
import com.zaltatro.fanxing.stats.common.CommonUtil;
import com.zaltatro.fanxing.stats.common.NetworkClient;
import com.zaltatro.fanxing.stats.common.NetworkClient.NetworkResponse;

import java.util.LinkedHashMap;

public class EventRequest {
	public static NetworkResponse postEvent(Context context, String event_identifier, String value) {
		NetworkResponse resp = null;
		if (!TextUtils.isEmpty(StatsConfig.logUrl)) {
			String logUrl = StatsConfig.logUrl;
			String url = logUrl + "/postEvent.php";
			String productid = String.valueOf(CommonUtil.getProductId(context));
			String deviceid = CommonUtil.getDeviceId(context); // 设备id
			// imei repeats getDeviceId, so it equals deviceid.
			String imei = CommonUtil.getDeviceId(context);
			String imsi = CommonUtil.getImsi(context);
			String time = CommonUtil.getTime();
			String appkey = RequestSigner.sign(context, productid, time, deviceid, imei, imsi);
			String channelid = String.valueOf(CommonUtil.getChannelId(context));
			String platformid = "2";
			String version = CommonUtil.getVersionName(context);
			String osversion = CommonUtil.getOsVersion(context);
			// eventname is the activity name taken from the context, not the event id; the
			// caller's id goes in eventidentifier.
			String eventname = CommonUtil.getActivityName(context);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("productid", productid);
			params.put("deviceid", deviceid);
			params.put("imei", imei);
			params.put("imsi", imsi);
			params.put("time", time);
			params.put("appkey", appkey);
			params.put("channelid", channelid);
			params.put("platformid", platformid);
			params.put("version", version);
			params.put("osversion", osversion);
			params.put("eventname", eventname);
			params.put("eventidentifier", event_identifier);// 事件ID
			// An empty or null value defaults to "1", so a plain event counts once. Any other
			// value is sent unchanged.
			params.put("statistics", TextUtils.isEmpty(value) ? "1" : value); // 事件统计
			resp = NetworkClient.request(url, params);
		}
		return resp;
	}
}
