package com.zaltatro.fanxing.base.global;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import de.greenrobot.event.EventBus;

/**
 * The live-show side of the app's signed-in user, kept by the host's {@link AccountManager}: the
 * user's id, the live-show id that the live-show login stored, and the token.
 */
public class GlobalUser {

	private final static String TAG = "GlobalUser";

	/** 正在登录 */
	public static boolean Logining = false;

	/** The live-show user of the signed-in account, null until one is stored. */
	private static FxUserInfoEntity userInfo;

	/** Next steps waiting for the pending sign-in attempt to end. */
	private static final List<Runnable> pendingNext = new ArrayList<Runnable>();

	private static void runPendingNext() {
		List<Runnable> waiting = new ArrayList<Runnable>(pendingNext);
		pendingNext.clear();
		for (Runnable r : waiting) {
			r.run();
		}
	}

	public static boolean isLogin() {
		// Both ids must be positive; getFanxingId maps any non-positive id to -1.
		return (getKugouId() > 0 && getFanxingId() > 0);
	}

	public static int getKugouId() {
		return AccountManager.getKugouId();
	}

	public static int getFanxingId() {
		int fxId = AccountManager.getFanxingId();
		if (fxId <= 0) {
			fxId = -1;
		}
		return fxId;
	}

	public static String getToken() {
		String token = AccountManager.getToken();
		if (token == null) {
			token = "";
		}
		return token;
	}

	public static void notifyUserLoginSuccess() {
		EventBus.getDefault().post(new LoginSuccessEvent());
		LogUtil.debug(TAG, "notifyUserLoginSuccess");
	}

	public static void notifyUserInfoChanged() {
		EventBus.getDefault().post(new UserInfoChangedEvent());
		LogUtil.debug(TAG, "notifyUserInfoChanged");
	}

	/**
	 * Signs the live-show user in silently with the account's stored user (a signed-in account
	 * without its live-show user reloads it); without a stored user nothing happens. The Logining
	 * flag keeps a second attempt from starting while one is pending.
	 */
	public static void tryLogin(Context context) {
		tryLogin(context, null);
	}

	/**
	 * Signs the account's user in to the live shows: loads his live-show user by the account's
	 * Kugou id and hands it on; {@code Logining} stays set until the callback clears it.
	 */
	public static void loginAndReturn(Context context,
			final com.zaltatro.fanxing.login.callback.LoginResultCallback callback) {
		Logining = true;
		new com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol(context).fetch(getKugouId(), 0, 0,
				new com.zaltatro.fanxing.pro.imp.protocol.UserInfoProtocol.UserInfoCallback() {
					@Override
					public void onSuccess(com.zaltatro.fanxing.pro.imp.SGetUserInfo data) {
						callback.onLoginResult(data != null, data);
						runPendingNext();
					}

					@Override
					public void onError(int errorCode, String errorMessage, ProtocolError error) {
						callback.onLoginResult(false, null);
						runPendingNext();
					}
				});
	}

	/**
	 * The live-show user of the signed-in account; an empty one while signed out or before the
	 * account's user is stored.
	 */
	public static FxUserInfoEntity getUserInfo() {
		FxUserInfoEntity info = userInfo;
		if (info == null || !AccountManager.isLoggedIn() || info.kugouId != AccountManager.getKugouId()) {
			return FxUserInfoEntity.newEmptyInstance();
		}
		return info;
	}

	/** Stores the live-show user of the signed-in account and tells the screens. */
	public static void updateUserInfo(FxUserInfoEntity info) {
		userInfo = info;
		notifyUserInfoChanged();
	}

	/** Whether the signed-in account has its live-show user stored. */
	public static boolean isFanxingUserExist() {
		return getUserInfo().userId > 0;
	}

	/**
	 * Forgets the live-show user (a sign-out, an expired session or a server change): without the
	 * live-show id the user counts as signed out until the live-show login runs again.
	 */
	public static void clearUserInfo() {
		AccountManager.setFanxingId(0);
		userInfo = null;
		notifyUserInfoChanged();
	}

	/**
	 * As {@link #tryLogin(Context)}; the next step runs once the attempt is over, signed in or not
	 * (it checks {@link #isLogin} itself).
	 */
	public static void tryLogin(Context context, final Runnable next) {
		com.zaltatro.fanxing.login.LoginHelper.LoginCallback done = new com.zaltatro.fanxing.login.LoginHelper.LoginCallback() {
			@Override
			public void onResult(boolean success) {
				Logining = false;
				if (next != null) {
					next.run();
				}
				runPendingNext();
			}
		};
		if (!isLogin()) {
			if (getKugouId() <= 0) {
				LogUtil.debug(TAG, "tryLogin uid <= 0");
			} else if (!Logining) {
				Logining = true;
				new com.zaltatro.fanxing.login.LoginHelper().login(context, AccountManager.getUserName(), getKugouId(),
						AccountManager.getPartnerId(), ConfigManager.getInstance().getInt(com.zaltatro.common.config.ConfigKeys.APP_ID),
						getToken(), done);
				return;
			} else if (next != null) {
				pendingNext.add(next);
				return;
			}
		} else if (!isFanxingUserExist() && Logining && next != null) {
			pendingNext.add(next);
			return;
		} else if (!isFanxingUserExist() && !Logining) {
			Logining = true;
			updateUserInfo(context, true, done);
			return;
		}
		if (next != null) {
			next.run();
		}
	}

	/**
	 * Starts the sign-in as {@link #tryLogin} does; the next step runs at once, as a guest when the
	 * sign-in doesn't happen.
	 */
	public static void tryLoginIgnoreError(Context context, Runnable next) {
		tryLogin(context);
		if (next != null) {
			next.run();
		}
	}
	/**
	 * Reloads the signed-in user's live-show data (coins, levels, VIP, counts) from the server in
	 * the settings and stores it; signed out, nothing is asked.
	 */
	public static void updateUserInfo(Context context) {
		updateUserInfo(context, false, null);
	}

	/**
	 * As {@link #updateUserInfo(Context)}; after a live-show login ({@code login}) a stored user
	 * also counts as a login success, and the callback hears whether the user was stored. Signed
	 * out, the callback hears false at once.
	 */
	public static void updateUserInfo(final Context context, final boolean login,
			final com.zaltatro.fanxing.login.LoginHelper.LoginCallback callback) {
		if (!isLogin()) {
			if (callback != null) {
				callback.onResult(false);
			}
			return;
		}
		BaseProtocol protocol = new BaseProtocol(context);
		protocol.setSecure(true);
		protocol.addParam("userId", getFanxingId());
		protocol.request(ConfigKeys.USER_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.USER_INFO),
				new JsonCallback<FxUserInfoEntity>(FxUserInfoEntity.class) {
					@Override
					public void onSuccess(FxUserInfoEntity info, long times) {
						boolean stored = info != null && isLogin();
						if (stored) {
							updateUserInfo(info);
							if (login) {
								notifyUserLoginSuccess();
							}
						}
						if (callback != null) {
							callback.onResult(stored);
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError error) {
						LogUtil.debug(TAG, "updateUserInfo failed: " + code + " " + msg);
						if (callback != null) {
							callback.onResult(false);
						}
					}
				});
	}
}
