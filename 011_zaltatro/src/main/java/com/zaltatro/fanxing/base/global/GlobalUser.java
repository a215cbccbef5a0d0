package com.zaltatro.fanxing.base.global;

import android.content.Context;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.callback.CallbackDispatcher;
import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.common.prefs.UserPrefs;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.base.entity.StopServiceEvent;
import com.zaltatro.fanxing.base.entity.UserInfoChangedEvent;
import com.zaltatro.fanxing.login.LoginHelper;
import com.zaltatro.fanxing.login.LoginHelper.LoginCallback;
import com.zaltatro.fanxing.pro.imp.GetUserInfoProtocol;
import com.zaltatro.fanxing.pro.imp.GetUserInfoProtocol.GetUserInfoCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.proto.show.Fplayer;

import de.greenrobot.event.EventBus;

public class GlobalUser {

	private final static String TAG = "GlobalUser";

	/** 正在登录 */
	public static boolean Logining = false;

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

	public static FxUserInfoEntity getUserInfo() {
		FxUserInfoEntity entity = AccountManager.getUserInfo();
		if (entity == null) {
			// Never returns null; callers get an empty entity when no user info is stored.
			entity = FxUserInfoEntity.create();
		}
		return entity;
	}

	public static boolean isFanxingUserExist() {
		FxUserInfoEntity user = getUserInfo();
		return user != null && user.userId > 0;
	}

	public static void clearUserInfo() {
		// Resetting the fanxing id to 0 makes isLogin false from here on.
		AccountManager.setFanxingId(0);
		AccountManager.setUserInfo(FxUserInfoEntity.create());
		CallbackDispatcher.dispatch(GlobalUser.class.getCanonicalName(), "notifyUserInfoChanged");
	}

	public static void updateUserInfo(Context context) {
		updateUserInfo(context, false, null);
	}

	public static void updateUserInfo(final Context context, final boolean login, final LoginCallback callback) {
		try {
			// Without a valid login the callback reports failure at once and no request is made.
			if (!GlobalUser.isLogin()) {
				if (callback != null) {
					callback.onResult(false);
				}
				return;
			}
			GetUserInfoProtocol proto = new GetUserInfoProtocol(context);
			proto.getUserInfo(GlobalUser.getFanxingId(), new GetUserInfoCallback() {
				@Override
				public void onSuccess(Fplayer.SGetUserInfo object) {
					
					LogUtil.debug(TAG,"updateUserInfo success");
					
					FxUserInfoEntity entity = FxUserInfoEntity.create();
					entity.userId = object.getUserId();
					entity.kugouId = object.getKugouId();
					entity.userName = object.getUserName();
					entity.nickName = object.getNickName();
					entity.userLogo = object.getUserLogo();
					entity.userLogoM = object.getUserLogoM();
					entity.sex = object.getSex();
					entity.coin = object.getCoin();
					entity.constellation = object.getConstellation();
					entity.roomId = object.getRoomId();
					entity.liveTimes = object.getLiveTimes();
					entity.starLevel = object.getStarLevel();
					entity.richLevel = object.getRichLevel();
					entity.followCount = object.getFollowCount();
					entity.fansCount = object.getFansCount();
					entity.messageCount = object.getMessageCount();
					entity.location = object.getLocation();
					entity.status = object.getStatus();
					entity.vip = object.getVip();
					entity.starCard = object.getStarCard();
					entity.isLook = object.getIsLook();
					entity.isGift = object.getIsGift();
					AccountManager.setUserInfo(entity);
					CallbackDispatcher.dispatch(GlobalUser.class.getCanonicalName(), "notifyUserInfoChanged");
					if (login) {
						CallbackDispatcher.dispatch(GlobalUser.class.getCanonicalName(), "notifyUserLoginSuccess");
					}
					if (callback!=null) {
						callback.onResult(true);
					}
				}
	
				@Override
				public void onError(int code, String msg, ErrorType type) {
					
					LogUtil.debug(TAG,"updateUserInfo fail#[msg:"+msg+",type:"+type.name()+"]");
					
					// Code 14 posts a StopServiceEvent instead of showing the "no user info"
					// toast.
					if(code==14){
						EventBus.getDefault().post(new StopServiceEvent());
					}else{
						ToastUtils.show(context, context.getResources().getString(R.string.fx_no_userinfo));
					}
					if (callback!=null) {
						callback.onResult(false);
					}
				}
			});
		} catch (Exception e) {
			if (callback!=null) {
				callback.onResult(false);
			}
			e.printStackTrace();
		}
		
	}

	public static void updateUserInfo(Fplayer.SGetUserInfo object) {
		if (object != null) {
			FxUserInfoEntity entity = FxUserInfoEntity.create();
			entity.userId = object.getUserId();
			entity.kugouId = object.getKugouId();
			entity.userName = object.getUserName();
			entity.nickName = object.getNickName();
			entity.userLogo = object.getUserLogo();
			entity.userLogoM = object.getUserLogoM();
			entity.sex = object.getSex();
			entity.coin = object.getCoin();
			entity.constellation = object.getConstellation();
			entity.roomId = object.getRoomId();
			entity.liveTimes = object.getLiveTimes();
			entity.starLevel = object.getStarLevel();
			entity.richLevel = object.getRichLevel();
			entity.followCount = object.getFollowCount();
			entity.fansCount = object.getFansCount();
			entity.messageCount = object.getMessageCount();
			entity.location = object.getLocation();
			entity.status = object.getStatus();
			entity.vip = object.getVip();
			entity.starCard = object.getStarCard();
			entity.isLook = object.getIsLook();
			entity.isGift = object.getIsGift();
			AccountManager.setUserInfo(entity);
			CallbackDispatcher.dispatch(GlobalUser.class.getCanonicalName(), "notifyUserInfoChanged");
		}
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
	 * The Logining flag keeps a second login or user-info fetch from starting while one is
	 * pending; it is cleared only in the callbacks.
	 */
	public static void tryLogin(Context context) {
		if (!GlobalUser.isLogin()) {
			if (!Logining) {
				String userName = UserPrefs.getInstance().getUserName();
				int uid = UserPrefs.getInstance().getUserId();
				int partnerid = UserPrefs.getInstance().getPartnerId();
				int appid = ConfigManager.getInstance().getInt(ConfigKeys.APP_ID);
				String token = UserPrefs.getInstance().getToken();
				LogUtil.debug(TAG, "userName:" + userName + " uid:" + uid + " partnerid:" + partnerid + " appid:" + appid);
				// A stored uid and a positive kugou id are both needed before a login is
				// attempted.
				if (uid > 0 && GlobalUser.getKugouId() > 0) {
					if (!Logining) {
						Logining = true;
						LoginHelper helper = new LoginHelper();
						helper.login(context, userName, uid, partnerid, appid, token, new LoginCallback() {
							@Override
							public void onResult(boolean success) {
								Logining = false;
							}
						});
					}
				}else{
					LogUtil.debug(TAG, "tryLogin uid <= 0" );
				}
			}
		} else if (!GlobalUser.isFanxingUserExist() && !Logining) {
			Logining = true;
			updateUserInfo(context, true, new LoginCallback() {
				@Override
				public void onResult(boolean success) {
					Logining = false;
				}
			});
		}
	}
}
