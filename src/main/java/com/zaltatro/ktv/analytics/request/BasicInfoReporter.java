/*
 * Builds and sends the one-time basic device report. It resolves the stats URL, gathers screen,
 * cell and device identifiers, and signs them through `SignUtils`. It then posts all fields
 * through `HttpClient2` and returns the response unchanged. `ReportAgent` treats a null or
 * unsuccessful response as a reason to retry on its next `reportStart`.
 */
package com.zaltatro.ktv.analytics.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zaltatro.ktv.analytics.model.CellInfo;
import com.zaltatro.ktv.analytics.util.DeviceInfo;
import com.zaltatro.ktv.analytics.util.HttpClient2;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;

import java.util.LinkedHashMap;

/**
 * 基础信息上报类
 * 
 */
public class BasicInfoReporter {
	/**
	 * 上报基础信息
	 * 
	 * @param context
	 * @return {@link HttpClient2.Response}
	 */
	public static HttpClient2.Response reportBasicInfo(Context context) {
        String url = UrlHelper.getStatsUrl(ApiUrls.startStatsUrl);
		// With no URL, nothing is sent and null is returned. `ReportAgent` reads that as a
		// failure.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Fills `dm` with the default display's pixel size, later sent as "resolution", e.g. a
        // 1080 by 1920 screen gives "1080x1920".
        wm.getDefaultDisplay().getMetrics(dm);
        
        CellInfo cell = null;
        // Cell lookup failures are only printed. With `cell` still null, "mccmnc" is sent as an
        // empty string.
        try {
            cell = DeviceInfo.getCellInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        String productid = String.valueOf(DeviceInfo.getProductId(context));
        String deviceid = DeviceInfo.getDeviceId(context);
        String imei = DeviceInfo.getDeviceId(context);
        String imsi = DeviceInfo.getImsi(context);
        // The time is read once, so the signed value and the sent "time" field are identical.
        String time = DeviceInfo.getTimestamp();
        // The signature covers `productid`, `time`, `deviceid`, `imei` and `imsi` as read here.
        // Changing any of them after this line would make `appkey` disagree with the sent fields.
        String appkey = SignUtils.generateSign(context, productid, time, deviceid, imei, imsi);

        // Numeric IDs are converted with `String.valueOf`, e.g. channel 5 becomes "5".
        String channelid = String.valueOf(DeviceInfo.getChannelId(context));
        String platformid = "2";
        String version = DeviceInfo.getVersionName(context);
        String osversion = DeviceInfo.getOsVersion(context);
        // 手机型号
        String modulename = Build.PRODUCT;
        // 设备厂商 + 设备型号
        String devicename = Build.MANUFACTURER + " " + Build.MODEL;
        // 语言类型
        String language = "zh";
        // 是否越狱  1 越狱 0 不越狱
        String isjailbroken = "0";
        // 用户ip地址
        String clientip = DeviceInfo.getClientIp(context);

        // `LinkedHashMap` iterates in insertion order, so fields come out in the order they are
        // put below.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // 一 请求参数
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
        // 11. ismobiledevice  是否手机
        map.put("ismobiledevice", "1");
        // 12. havewifi 是否可以连wifi
        map.put("havewifi", "1");
        // 13. userid 用户id
        map.put("userid", "");
        // 14. resolution  分辨率
        map.put("resolution", dm.widthPixels + "x" + dm.heightPixels);

        // 二 可选参数
        // 15. network 接入网络方式
        map.put("network", DeviceInfo.getNetworkType(context));
        // 16. clientip 用户ip地址
        map.put("clientip", clientip);
        // 17. havebt 设备是否有蓝牙
        map.put("havebt", "1");
        // 18. phonetype  手机类型
        map.put("phonetype", "1");
        // 19. havegps  是否有定位硬件
        map.put("havegps", "1");
        // 20. modulename  手机型号
        map.put("modulename", modulename);
        // 21. devicename  设备厂商 + 设备型号
        map.put("devicename", devicename);
        // 22. language  语言类型
        map.put("language", language);
        // 23.  havegravity  是否有重力感应
        map.put("havegravity", "1");
        // 24. phonenumber  手机号
        map.put("phonenumber", "");
        // 25. isjailbroken  1 越狱 0 不越狱
        map.put("isjailbroken", isjailbroken);
        // 26. mccmnc MCC+ MNC组合
        map.put("mccmnc", cell != null ? "" + cell.mccmnc : "");

        // No retry or error handling here. Whatever `HttpClient2` returns, including null, goes
        // straight back to the caller.
        HttpClient2.Response resp = HttpClient2.request(url, map);
        return resp;
	}
}
