/*
 * Posts one screen-view record with its duration to postActivityLog.php under StatsConfig.masUrl,
 * returning null without any request when that URL is empty. The parameter map carries product and
 * device identifiers, an appkey signed by RequestSigner over them, and the activity name sent as
 * path.
 */
package com.zaltatro.fanxing.stats.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.stats.StatsConfig;
import com.zaltatro.fanxing.stats.common.CommonUtil;
import com.zaltatro.fanxing.stats.common.NetworkClient;
import com.zaltatro.fanxing.stats.common.NetworkClient.NetworkResponse;

import java.util.LinkedHashMap;

public class ActivityLogger {
	public static NetworkResponse postActivityLog(Context context, long duration) {
		NetworkResponse resp = null;

		String activityName = CommonUtil.getActivityName(context);
		if (!TextUtils.isEmpty(StatsConfig.masUrl)) {
			String url = StatsConfig.masUrl + "/" + "postActivityLog.php";
			LinkedHashMap<String, String> params = buildActivityParams(context, duration, activityName);
			resp = NetworkClient.request(url, params);
		}
		return resp;
	}

	private static LinkedHashMap<String, String> buildActivityParams(Context context, long duration,
			String activityName) {
		String productid = String.valueOf(CommonUtil.getProductId(context));
		String deviceid = CommonUtil.getDeviceId(context); // 设备id
		String imei = CommonUtil.getDeviceId(context);
		String imsi = CommonUtil.getImsi(context);
		String time = CommonUtil.getTime();
		// The strings passed to the signer are the same variables placed in the map below, so the
		// appkey matches the productid, time, deviceid, imei and imsi actually sent.
		String appkey = RequestSigner.sign(context, productid, time, deviceid, imei, imsi);
		String channelid = String.valueOf(CommonUtil.getChannelId(context));
		String platformid = "2";
		String version = CommonUtil.getAppVersion(context);
		String activity = activityName;
		// LinkedHashMap keeps insertion order, so the encoded body lists the fields in exactly
		// this order.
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
		params.put("duration", "" + duration);
		params.put("path", activity);
		params.put("jump", "0");
		return params;
	}
}
