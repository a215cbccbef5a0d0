package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.common.utils.NetworkUtils;

/**
 * The karaoke screens' sign-in gate for one action: signed in, the action runs; signed out, the
 * host's sign-in screen opens and the action does not run.
 */
public class LoginChecker {

	public static boolean checkLogin(Context context, Runnable action) {
		if (UserSession.isLoggedIn()) {
			if (action != null) {
				action.run();
			}
			return true;
		}
		startLogin(context, null);
		return false;
	}

	/** Opens the sign-in screen; the action is not run by it. */
	public static void startLogin(Context context, Runnable action) {
		NetworkUtils.startLoginActivity(context);
	}
}
