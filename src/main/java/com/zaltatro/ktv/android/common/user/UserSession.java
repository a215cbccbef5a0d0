package com.zaltatro.ktv.android.common.user;

import com.zaltatro.common.account.AccountManager;

/**
 * The karaoke module's view of the signed-in user. The karaoke player is the app's signed-in
 * account: its player id is the account's user id, 0 when nobody is signed in.
 */
public class UserSession {

	public static int getPlayerId() {
		return AccountManager.isLoggedIn() ? AccountManager.getUserId() : 0;
	}
}
