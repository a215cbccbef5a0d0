/*
 * Reads the phone's device id through TelephonyManager. It returns an empty string when the
 * context is null, when READ_PHONE_STATE is not granted to this package, or when the id is null.
 */
package com.zaltatro.fanxing.mobilelive.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.zaltatro.fanxing.util.Logger;

public class DeviceUtils {
	public static String getDeviceId(final Context context) {
		if (context == null) {
			return "";
		}

		if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (deviceId != null) {
				Logger.debug("commonUtil", "deviceId:" + deviceId);
				return deviceId;
			} else {
				Logger.debug("commonUtil", "deviceId is null");
			}
		} else {
			Logger.debug("lost permissioin", "lost----->android.permission.READ_PHONE_STATE");
		}
		return "";
	}

	/**
	 * Checks the grant against this app's own package name; context must be non-null, which
	 * getDeviceId ensures before calling.
	 */
	public static boolean hasPermission(Context context, String strPermission) {
		PackageManager packageManager = context.getPackageManager();

		int flag = packageManager.checkPermission(strPermission, context.getPackageName());

		return (flag == PackageManager.PERMISSION_GRANTED);
	}
}
