/*
 * Decides whether a network action may go ahead and tells the caller through DataUsageCallback,
 * either at once or after the user answers one of two warning dialogs. Blocked network use leads
 * to the browse dialog, and mobile data while wifi-only protection is on leads to the play dialog.
 * The two static fields hold the dialog currently built for each case; a new request closes a
 * showing one first, and the dismiss listener clears the field. Choosing to continue also changes
 * the stored traffic setting, so later checks pass without a dialog.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.netmode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class DataUsageHelper {

	/**
	 * Static, so one play dialog and one browse dialog are tracked across all callers.
	 */
	private static CommonDialog playDialog;
	private static CommonDialog browseDialog;

	/**
	 * Calls exactly one callback method directly, or leaves the choice to the dialog shown.
	 */
	public static void checkMobileData(final Context context,
			final DataUsageCallback callback) {
		// 是否有网络
		boolean hasAnyNetwork = NetworkUtils.isNetworkAvailable(context);
		// 是否仅wifi连网模式
		boolean mobileDataProhibited = CommonSettings.getInstance().isTrafficProtected();
		// 是否处于联通网络链接方式
		boolean isUnicomDirect = UnicomManager.isUnicomDirect();
		// 是否处于联通的流量包状态
		boolean isUnicomFlow = PlaybackServiceUtil.isMVProxyValid();
		// 是否处于连接wifi状态
		boolean isWifi = NetworkUtils.isWifi(context);

		// Checked first, so the browse dialog wins over every other flag.
		if (!UserEnvironment.isNetworkAllowed()) {
			showBrowseWarning(context, callback);
		} else if (hasAnyNetwork && mobileDataProhibited && !isWifi
				&& (!isUnicomDirect || !isUnicomFlow)) {
			// Reached only with a network, protection on, no wifi, and not both Unicom direct mode
			// and the Unicom flow proxy active; e.g. direct mode true but proxy false still warns.
			showPlayWarning(context, callback);
		} else {
			// Also covers having no network at all, where hasAnyNetwork is false and no warning is
			// shown.
			callback.onContinue();
		}
	}

	private static void showPlayWarning(final Context context,
			final DataUsageCallback callback) {
		// Closes an older play dialog still on screen before a new one replaces the field.
		if (playDialog != null && playDialog.isShowing())
			playDialog.dismiss();
		playDialog = new CommonDialog(context);
		playDialog.setTitle("消耗流量提醒");
		playDialog.setMessage("当前为2G/3G/4G网络，继续播放将消耗手机流量。");
		playDialog.setPositiveHint("继续播放");
		playDialog.setNegativeHint("停止播放");
		// A tap outside cannot close the dialog without a choice being reported.
		playDialog.setCanceledOnTouchOutside(false);
		playDialog.setOnDialogClickListener(new DialogCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPositiveClick() {
				// Turns protection off for good, so the next checkMobileData call skips this
				// dialog.
				CommonSettings.getInstance().setTrafficProtected(false);
				callback.onContinue();
			}

			@Override
			public void onOptionClick(DialogOption option) {
			}

			@Override
			public void onNegativeClick() {
				callback.onStop();
			}
		});
		playDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Drops the reference once closed so the static field does not keep a finished
				// dialog and its context.
				playDialog = null;
			}
		});
		playDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the key-down of Back is consumed: the caller gets onStop, then the dialog
				// closes; the key-up returns false.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					callback.onStop();
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		playDialog.show();
	}

	private static void showBrowseWarning(final Context context,
			final DataUsageCallback callback) {
		if (browseDialog != null && browseDialog.isShowing())
			browseDialog.dismiss();
		browseDialog = new CommonDialog(context);
		browseDialog.setTitle("消耗流量提醒");
		browseDialog.setMessage("当前为2G/3G/4G网络，继续浏览在线内容需要关闭“仅Wi-Fi联网”功能。");
		browseDialog.setPositiveHint("继续播放");
		browseDialog.setNegativeHint("停止播放");
		browseDialog.setCanceledOnTouchOutside(false);
		browseDialog.setOnDialogClickListener(new DialogCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPositiveClick() {
				// Changes the stored mode before the caller continues.
				toggleWifiOnlyMode(context);
				callback.onContinue();
			}

			@Override
			public void onOptionClick(DialogOption option) {
			}

			@Override
			public void onNegativeClick() {
				callback.onStop();
			}
		});
		browseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					callback.onStop();
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		browseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				browseDialog = null;
			}
		});
		browseDialog.show();
	}

	/**
	 * Stores the inverse of the current protection value under OFFLINE_MODE, refreshes the
	 * client's network type, shows a toast, broadcasts the mode change and records a statistics
	 * event.
	 */
	private static void toggleWifiOnlyMode(Context context) {
		boolean isWifiOnly = CommonSettings.getInstance().isTrafficProtected();
		CommonSettings.getInstance().putBoolean("OFFLINE_MODE", !isWifiOnly);
		NetworkClient.getInstance().setNetworkType(NetworkUtils.getNetworkType(context));
		String tips = "已关闭仅wifi联网功能，2G/3G/4G网络正常联网";
		ToastUtils.show(context, tips);
		BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.action.net_mode_changed"));
		StatisticsManager.send(new StatisticsEvent(context, StatisticsKeys.CLOSE_WIFI_ONLY));
	}

	/**
	 * onContinue means the action may proceed; onStop means the user declined or pressed Back.
	 */
	public interface DataUsageCallback {
		void onContinue();

		void onStop();
	}

}
