package com.zaltatro.ktv.android.common.util;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.ktv.android.common.session.GlobalUser2;

/**
 * The karaoke entrances' start of the sign-in state: the module takes the host's account (a user
 * signed in there and not yet in the karaoke module signs in to it); no page opens. The gates of
 * the actions that need a user are elsewhere.
 */
public class ActivityLoginChecker {

	/** Whether a user is signed in to the host; when so and not yet to the karaoke module, it signs in. */
	public static boolean check(Context context) {
		if (!AccountManager.isLoggedIn()) {
			return false;
		}
		if (!GlobalUser2.isKtvLoggedIn()) {
			GlobalUser2.fetchCurrentPlayerInfo(context);
		}
		return true;
	}
}
