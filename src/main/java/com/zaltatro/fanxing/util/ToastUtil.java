/*
 * Shows messages through a single reused Toast and checks connectivity before network work. The
 * Toast is created lazily from the application context, so it holds no activity, and each show
 * replaces the previous text. Showing is skipped when called off the main thread.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;

public class ToastUtil {

	private static Toast toast;

	private static boolean ensureToast(Context context) {
		if (toast == null && context != null) {
			toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		return toast != null;
	}

	private static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static Toast showToast(Context context, int resId, int gravity) {
		// Returns null and shows nothing when called off the main thread, without a usable
		// context, or with resource id 0; the duration is set to long although the toast was
		// created short.
		if (isMainThread() && ensureToast(context) && resId != 0) {
			ensureToast(context);
			setGravity2(gravity);
			toast.setText(resId);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			return toast;
		}
		return null;
	}
	
	private static void setGravity2(int gravity) {
		// Expects the toast view to be a ViewGroup whose first child is the message TextView; the
		// gravity aligns the text inside that view.
		ViewGroup view = (ViewGroup) toast.getView();
		if (view.getChildAt(0) instanceof TextView) {
			((TextView) view.getChildAt(0)).setGravity(gravity);
		}
	}
	
	public static boolean checkNetwork(Context context) {
		boolean hasConnection;
		// Shows the no-network tip through ToastUtils, not the shared toast, and returns false.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.show(context, R.string.no_network_tip_toast);
			hasConnection = false;
		} else {
			hasConnection = true;
		}
		return hasConnection;
	}
	
	public static void showMaintenanceToast(Context context) {
		if (isMainThread() && ensureToast(context)) {
			ensureToast(context);
			setGravity2(Gravity.CENTER);
			toast.setText("模块维护中\n请稍后再访问");
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
}
