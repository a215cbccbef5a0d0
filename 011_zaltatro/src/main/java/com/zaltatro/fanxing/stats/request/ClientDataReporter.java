/*
 * Collects a one-off device profile and posts it to postClientData.php under StatsConfig.logUrl.
 * The profile holds screen size, network type, client IP, build model, identifiers and an appkey
 * signature. It returns null without sending when logUrl is empty, and otherwise returns whatever
 * NetworkClient.request parses from the reply.
 */
package com.zaltatro.fanxing.stats.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zaltatro.fanxing.stats.StatsConfig;
import com.zaltatro.fanxing.stats.common.CommonUtil;
import com.zaltatro.fanxing.stats.common.NetworkClient;
import com.zaltatro.fanxing.stats.common.NetworkClient.NetworkResponse;
import com.zaltatro.fanxing.stats.model.StatCounters;

import java.util.LinkedHashMap;

public class ClientDataReporter {

	public static NetworkResponse postClientData(Context context) {
		NetworkResponse resp = null;
		if (!TextUtils.isEmpty(StatsConfig.logUrl)) {
			String url = StatsConfig.logUrl + "/postClientData.php";
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displaysMetrics = new DisplayMetrics();
			// Resolution is sent as widthPixels x heightPixels of the default display, for example
			// 1080x1920.
			windowManager.getDefaultDisplay().getMetrics(displaysMetrics);
			StatCounters sCell = null;
			// A failure while reading cell info is printed and ignored. sCell then stays null and
			// mccmnc is sent empty.
			try {
				sCell = CommonUtil.getCellInfo(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String productid = String.valueOf(CommonUtil.getProductId(context));
			String deviceid = CommonUtil.getDeviceId(context); // 设备id
			// deviceid and imei both come from getDeviceId, so they always carry the same value.
			String imei = CommonUtil.getDeviceId(context);
			String imsi = CommonUtil.getImsi(context);
			String time = CommonUtil.getTime();
			String appkey = RequestSigner.sign(context, productid, time, deviceid, imei, imsi);
			String channelid = String.valueOf(CommonUtil.getChannelId(context));
			String platformid = "2";
			String version = CommonUtil.getVersionName(context);
			String osversion = CommonUtil.getOsVersion(context);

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
			// ismobiledevice, havewifi, havebt, phonetype, havegps, havegravity, isjailbroken and
			// language are fixed literals, and userid and phonenumber are empty strings; none of
			// these is read from the device.
			params.put("ismobiledevice", "1");
			params.put("havewifi", "1");
			params.put("userid", "");
			params.put("resolution", (displaysMetrics.widthPixels + "x" + displaysMetrics.heightPixels));
			params.put("network", CommonUtil.getNetworkType(context));
			params.put("clientip", CommonUtil.getClientIp(context));
			params.put("havebt", "1");
			params.put("phonetype", "1");
			params.put("havegps", "1");
			params.put("modulename", Build.PRODUCT);
			params.put("devicename", Build.MANUFACTURER + " " + Build.MODEL);
			params.put("language", "zh");
			params.put("havegravity", "1");
			params.put("phonenumber", "");
			params.put("isjailbroken", "0");
			// mccmnc takes the pageCount field of the StatCounters returned by getCellInfo.
			params.put("mccmnc", sCell != null ? ("" + sCell.pageCount) : "");
			resp = NetworkClient.request(url, params);
		}
		return resp;
	}
}
