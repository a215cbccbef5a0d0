/*
 * Builds the appkey by hashing a concatenation of productid, the product key from CommonUtil,
 * time, deviceid, imei, imsi and a fixed literal suffix, in that order with no separators. A null
 * argument is appended as the text null.
 */
package com.zaltatro.fanxing.stats.request;

import android.content.Context;

import com.zaltatro.fanxing.stats.common.CommonUtil;
import com.zaltatro.fanxing.stats.common.HashUtil;

public class RequestSigner {
	public static String sign(Context context, String productid, String time, String deviceid, String imei, String imsi) {
		String productkey = CommonUtil.getProductKey(context); // 获得产品key
		StringBuffer sb = new StringBuffer();
		sb.append(productid);
		sb.append(productkey);
		sb.append(time);
		sb.append(deviceid);
		sb.append(imei);
		sb.append(imsi);
		sb.append("kugou");
		return HashUtil.hash(sb.toString());
	}
}
