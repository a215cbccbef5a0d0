package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;

/**
 * The karaoke module's view of the signed-in user. The karaoke player is the app's signed-in
 * account: its player id is the account's user id, 0 when nobody is signed in.
 */
public class UserSession {

	public static boolean isLoggedIn() {
		return AccountManager.isLoggedIn();
	}

	/** The signed-in account's user id; 0 when nobody is signed in. */
	public static int getUserId() {
		return AccountManager.getUserId();
	}

	public static int getPlayerId() {
		return isLoggedIn() ? getUserId() : 0;
	}

	/** The signed-in user as the karaoke screens show it: the account's id, nickname and picture. */
	public static UserInfo getCurrentUser() {
		UserInfo user = new UserInfo();
		user.userId = getUserId();
		user.nickName = AccountManager.getNickname();
		user.headImg = AccountManager.getAvatarUrl();
		user.isFx = AccountManager.getFanxingId() > 0 ? 1 : 0;
		return user;
	}

	/** The signed-in user's profile is the account's, read when asked: it is there once signed in. */
	public static boolean hasUserInfo() {
		return isLoggedIn();
	}

	/** Nothing is kept here to refresh: the profile is read from the account each time. */
	public static void refreshUserInfo(Context context) {
	}

	public static class UserInfo {
		public int userId;
		public String nickName;
		public String headImg;
		/** 1 when the account has a live-show (fanxing) id. */
		public int isFx;
	}

	/** On the module's release: nothing is kept here, the session reads the signed-in account. */
	public static void clear() {
	}
}
