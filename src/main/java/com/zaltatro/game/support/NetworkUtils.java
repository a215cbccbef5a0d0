/*
 * Reports the current connection as "wifi", "2G", "3G", "4G" or "unknown", and answers
 * availability and Wi-Fi questions from that string. queryNetworkType does the work: a missing
 * connectivity service, no active network or an exception while reading it gives "unknown". Wi-Fi
 * is reported directly, and any other active network is classed by the telephony network type.
 * isAllowed and refreshNetwork pass straight through to account and file-service code.
 */
package com.zaltatro.game.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;

/**
 * 网络工具类.封装网络相关的操作
 * 
 */
public class NetworkUtils {
	/**
	 * @return true if some network is connected, else false
	 */
	public static boolean isNetworkAvailable(final Context context) {
		// Among the strings queryNetworkType can return, only "unknown" itself matches, so any
		// other value counts as connected.
		return !"unknown".endsWith(getNetworkType(context));
	}

	/**
	 * "unknown" means disconnected
	 */
	public static String getNetworkType(final Context context) {
		return queryNetworkType(context);
	}

	private static String queryNetworkType(final Context context) {
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null)
			return "unknown";
		String netStatus = "unknown";
		final NetworkInfo networkInfo;
		try {
			networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo == null) {// 未连接网络
				return "unknown";
			}
		} catch (final Exception e) {
			// netStatus still holds "unknown" at this point.
			return netStatus;
		}
		// Every active network that is not Wi-Fi, including non-mobile ones, is classed by the
		// telephony type.
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {// wifi
			return "wifi";
		} else {
			final TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final int networkType = telephonyManager.getNetworkType();
			switch (networkType) {// 各种网络类型
			// 2G
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				netStatus = "2G";
				break;
				// 3G
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				netStatus = "3G";
				break;
				// 4G
			case TelephonyManager.NETWORK_TYPE_LTE:
				netStatus = "4G";
				break;
			// Unlisted codes, including NETWORK_TYPE_UNKNOWN and types not named above, are logged
			// and counted as 3G.
			default:
				LogUtil.debug("examplemusic",
						"getNetworkType returns a unknown value:"
								+ networkType);
				netStatus = "3G";
			}
		}
		return netStatus;
	}

	public static boolean isAllowed(final Context context) {
		return AccountManager.isNetworkAllowed();
	}

	public static boolean isWifi(final Context context) {
		// Among the returned strings, only "wifi" matches.
		return "wifi".endsWith(getNetworkType(context));
	}

	public static void refreshNetwork(final Context context) {
		com.zaltatro.common.filemanager.service.util.FileServiceUtil.refreshNetworkState();
	}
}
