package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.settings.CommonSettings;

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
		user.gender = CommonSettings.getInstance().getSex();
		return user;
	}

	/** The signed-in user's profile is the account's, read when asked: it is there once signed in. */
	public static boolean hasUserInfo() {
		return isLoggedIn();
	}

	/** Nothing is kept here to refresh: the profile is read from the account each time. */
	public static void refreshUserInfo(Context context) {
	}

	/** Whether the host keeps a sign-in (token and user) that signs in again without asking. */
	public static boolean canAutoLogin() {
		return CommonSettings.getInstance().canAutoLogin();
	}

	/** Signs in again with the sign-in that the host keeps (see {@link #canAutoLogin()}). */
	public static void autoLogin(Context context) {
		CommonSettings kept = CommonSettings.getInstance();
		AccountManager.signIn(kept.getUserId(), kept.getAccountName(), kept.getNickname(),
				kept.getToken(), kept.getAvatarUrl());
	}

	/** Signs in again with the kept sign-in, then tells whether the user is signed in. */
	public static void autoLogin(Context context, AlbumLockCallback callback) {
		autoLogin(context);
		requestPlayerInfo(context, callback);
	}

	/** The signed-in user as a player: the account's id, nickname and picture. */
	public static KtvPlayerInfoEntity getPlayerInfo() {
		KtvPlayerInfoEntity player = new KtvPlayerInfoEntity();
		player.playerId = getPlayerId();
		player.userId = getUserId();
		player.nickName = AccountManager.getNickname();
		player.avatarUrl = headLogo != null ? headLogo : AccountManager.getAvatarUrl();
		player.sex = sex;
		return player;
	}

	/** Asks for the signed-in user's profile: there once signed in (see {@link #hasUserInfo()}). */
	public static void requestPlayerInfo(Context context, AlbumLockCallback callback) {
		if (hasUserInfo()) {
			callback.onSuccess();
		} else {
			callback.onFail("未登录");
		}
	}

	/** Told whether the user's profile (or sign-in) is there. */
	public interface AlbumLockCallback {
		void onSuccess();

		void onFail(String error);
	}

	public static class UserInfo {
		public int userId;
		public String nickName;
		public String headImg;
		/** The account's sex as the host keeps it (0 unknown). */
		public int gender;
		/** 1 when the account has a live-show (fanxing) id. */
		public int isFx;
	}

	/** The picture and sex that the player set (the server took them); -1: no sex chosen yet. */
	private static String headLogo;
	private static int sex = -1;

	public static void setHeadLogo(String url) {
		headLogo = url;
	}

	public static void setNickAndSex(String nickName, int newSex) {
		AccountManager.setNickname(nickName);
		sex = newSex;
	}

	/** On the module's release: forgets what the player set; the rest is the signed-in account's. */
	public static void clear() {
		headLogo = null;
		sex = -1;
	}
}
