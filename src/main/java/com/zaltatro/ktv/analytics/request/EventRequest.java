/*
 * Builds and sends one event request. It resolves the event stats URL, reads the device
 * identifiers, and signs them through `SignUtils` as `BasicInfoReporter` does. It then adds the
 * event name, the caller's identifier and the value, and posts the fields through `HttpClient2`.
 * `EventReporter` calls it and caches the event when the result is null or unsuccessful.
 */
package com.zaltatro.ktv.analytics.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.analytics.util.DeviceInfo;
import com.zaltatro.ktv.analytics.util.HttpClient2;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;

import java.util.LinkedHashMap;

/**
 * 事件上报请求类，内部使用
 * 
 */
public class EventRequest {
	/**
	 * 发送事件
	 * 
	 * @param context
	 * @param event_identifier
	 * 			事件标识
	 * @param value
	 * @return {@link HttpClient2.Response}
	 */
	public static HttpClient2.Response sendEvent(Context context, String event_identifier, String value) {
        String url = UrlHelper.getStatsUrl(ApiUrls.eventStatsUrl);
		// An empty URL sends nothing and returns null, so the caller treats the event as unsent.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		
        String productid = String.valueOf(DeviceInfo.getProductId(context));
        String deviceid = DeviceInfo.getDeviceId(context);
        String imei = DeviceInfo.getDeviceId(context);
        String imsi = DeviceInfo.getImsi(context);
        // One timestamp read feeds both the signature and the "time" field, keeping them
        // consistent.
        String time = DeviceInfo.getTimestamp();
        String appkey = SignUtils.generateSign(context, productid, time, deviceid, imei, imsi);

        String channelid = String.valueOf(DeviceInfo.getChannelId(context));
        String platformid = "2";
        String version = DeviceInfo.getVersionName(context);
        String osversion = DeviceInfo.getOsVersion(context);
        // 唯一标识
        String eventname = DeviceInfo.getEventName(context);

        // Insertion order is kept for iteration, so the fields come out as listed below.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // 1. productid 产品ID
        map.put("productid", productid);
        // 2. deviceid 设备标识符
        map.put("deviceid", deviceid);
        // 3. imei 手机串号
        map.put("imei", imei);
        // 4. imsi 手机唯一标识符
        map.put("imsi", imsi);
        // 5. time  时间戳
        map.put("time", time);
        // 6. appkey MD5值
        map.put("appkey", appkey);
        // 7. channelid  渠道号
        map.put("channelid", channelid);
        // 8. platformid  平台id
        map.put("platformid", platformid);
        // 9. version  客户端版本
        map.put("version", version);
        // 10. osversion  系统版本号
        map.put("osversion", osversion);
        // 11. eventname  统计事件标识
        map.put("eventname", eventname);
        // 12. eventidentifier
        map.put("eventidentifier", event_identifier);
        // 13. statistics 附加信息
        map.put("statistics", (value == null) ? "" : value);

        // The response, or null, is returned as-is for `EventReporter` to judge.
        HttpClient2.Response resp = HttpClient2.request(url, map);
        return resp;
	}
}
