package com.zaltatro.ktv.analytics.request;

import android.content.Context;

import com.zaltatro.ktv.analytics.util.DeviceInfo;
import com.zaltatro.ktv.android.common.util.Md5Util;

/**
 * 签名工具
 * 
 */
public class SignUtils {
	/**
	 * 统计SDK生成签名
	 * 
	 * @param context
	 * @param productid 产品ID
	 * @param time 时间戳
	 * @param deviceid 设备标识符
	 * @param imei 手机串号
	 * @param imsi 手机唯一标识符
	 * @return 签名(MD5值)
	 */
    public static String generateSign(Context context, String productid, String time, String deviceid, String imei, String imsi) {
    	// The product key is mixed into the hash but never sent, so the server must know it to
    	// check the sign.
    	String productkey = DeviceInfo.getProductKey(context);
    	// 1. productid
    	// 2. productkey
    	// 3. time
    	// 4. deviceid
    	// 5. imei
    	// 6. imsi
    	// 7. servername 固定kugou
    	StringBuffer sb = new StringBuffer();
    	// Order matters: productid, productkey, time, deviceid, imei, imsi, then "kugou", joined
    	// with no separators, then hashed with MD5.
    	sb.append(productid);
    	sb.append(productkey);
    	sb.append(time);
    	sb.append(deviceid);
    	sb.append(imei);
    	sb.append(imsi);
    	sb.append("kugou");
    	
    	return Md5Util.md5(sb.toString());
    }
}
