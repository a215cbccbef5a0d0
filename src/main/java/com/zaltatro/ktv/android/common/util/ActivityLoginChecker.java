package com.zaltatro.ktv.android.common.util;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtils;

/**
 * The sign-in gate of the karaoke entrances: signed out, it opens the host's sign-in screen.
 */
public class ActivityLoginChecker {

	/** Whether a user is signed in; when not, the sign-in screen is opened. */
	public static boolean check(Context context) {
		if (AccountManager.isLoggedIn()) {
			return true;
		}
		NetworkUtils.startLoginActivity(context);
		return false;
	}
}
