/*
 * Returns the telephony device id. It returns an empty string when the context is null, when
 * READ_PHONE_STATE is not granted, or when the id is null.
 */
package com.zaltatro.fanxing.mobilelive.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.zaltatro.fanxing.util.Logger;

/**
 * 设备号
 *
 */
public class DeviceUtil {
	public static String getDeviceId2(Context context) {
		if (context == null)
			return "";
		else if(hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (deviceId != null) {
				Logger.log("commonUtil", "deviceId:" + deviceId);
				return deviceId;
			} else {
				Logger.log("commonUtil", "deviceId is null");
				deviceId = "";
			}
			return deviceId;
		} else {
			Logger.log("lost permissioin",
					"lost----->android.permission.READ_PHONE_STATE");
		}
		return "";
	}

	public static boolean hasPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		// 0 is PackageManager.PERMISSION_GRANTED; any other result counts as denied.
		if(pm.checkPermission(permission, context.getPackageName()) != 0)
			return false;
		return true;
	}
}
