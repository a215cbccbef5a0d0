package com.zaltatro.fanxing.util;

import android.content.Context;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;

/**
 * The network checks of the live-show pages: whether the phone is online, and the toast that
 * says it is not.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return context != null && DensityUtil.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** True when online; else says so in a toast. */
    public static boolean checkNetwork(Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        showNetworkError(context);
        return false;
    }

    public static void showNetworkError(Context context) {
        if (context != null) {
            ToastUtils.show(context, R.string.fx_no_network);
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            ToastUtils.show(context, text);
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    /** A toast placed on the screen by gravity (the follow notice shows centred). */
    public static void showToast(Context context, int resId, int gravity) {
        if (context != null) {
            android.widget.Toast toast = android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    /** Says in a toast that the live-show server is under maintenance. */
    public static void showServiceError(Context context) {
        if (context != null) {
            ToastUtils.show(context, R.string.fx_service_maintain);
        }
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** Whether the live-show user is signed in; if not, opens the sign-in. */
    public static boolean checkLogin(Context context) {
        return com.zaltatro.fanxing.base.BaseActivity.isAllLogin(context, true);
    }

    /** Asks the signed-out user to sign in. */
    public static void showLoginDialog(Context context) {
        com.zaltatro.fanxing.base.BaseActivity.showLoginDialog(context, null);
    }

    /** The server no longer takes the session: forget the user, sign in again. */
    public static void handleLoginExpired(Context context) {
        GlobalUser.clearUserInfo();
        GlobalUser.tryLogin(context);
    }
}
