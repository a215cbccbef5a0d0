/*
 * Keeps the signed-in KTV player in static state shared by the whole app. login runs only while
 * inSingModel is true; it sends a login request and on success fills the cached
 * KtvPlayerInfoEntity with id, nickname, sex, avatar and auth state, then broadcasts and reports
 * statistics. Once an id above zero is cached, isKtvLoggedIn is true and refreshPlayerInfo can
 * request that player's profile. That profile callback overwrites profile fields and sends two
 * change broadcasts. The AccountManager user id is tracked separately from the KTV id.
 */
package com.zaltatro.ktv.android.common.session;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.player.GetCachedPlayerInfoProtocol;
import com.zaltatro.ktv.android.player.LoginProtocol;
import com.zaltatro.ktv.statistics.StatisticsUtil;
import com.zaltatro.proto.sing.Player;

/**
 * 登陆保持模型
 */
public class GlobalUser2 {
	/**
	 * Gate for login: while false, login reports failure with an empty message and sends no
	 * request.
	 */
	public static boolean inSingModel = false;
	/**
	 * Set only from a successful login's head image; fetchPlayerInfo updates playerInfo.avatarUrl
	 * but not this field.
	 */
	public static String avatarUrl = "";

	public static void setInSingModel(boolean isInSingModel) {
		LogUtil.log("GlobalUser setIsInSingModel: "+isInSingModel);
		inSingModel = isInSingModel;
	}

	/**
	 * 判断酷狗用户是否已经登陆
	 */
	public static boolean isKugouLoggedIn() {
		return getKugouUserId() > 0;
	}

	/**
	 * 判断Ktv用户是否已经登陆
	 */
	public static boolean isKtvLoggedIn() {
		return getKtvUserId() > 0;
	}

	/**
	 * 获取当前酷狗用户Id
	 * 
	 * @return 若返回值>0，表示已经登陆；若返回值==0，表示未登陆
	 */
	public static int getKugouUserId() {
		return AccountManager.getUserId();
	}

	/**
	 * 获取当前Ktv的用户Id
	 * 
	 * @return 若返回值>0，表示已经登陆；若返回值==0，表示未登陆
	 */
	public static int getKtvUserId() {
		// Returns 0 while no entity exists, so isKtvLoggedIn is false. Otherwise it returns
		// whatever playerId the entity holds, which login sets on success.
		if (playerInfo != null)
			return playerInfo.playerId;

		return 0;
	}

	/**
	 * 当前用户信息(不公开使用 仅内部使用)
	 */
	private static KtvPlayerInfoEntity playerInfo;

	/**
	 * 获取玩家的基本信息对象，为空时创建一个空对象
	 */
	public static KtvPlayerInfoEntity getPlayerInfo() {
		if (playerInfo == null)
			playerInfo = KtvPlayerInfoEntity.createEmpty();
		return playerInfo;
	}

	/**
	 * 重新加载玩家信息
	 */
	public static void reloadPlayerInfo() {
		// Replaces the cached entity with a new empty one, dropping the id, nickname and other
		// fields that login set; getKtvUserId then reports the empty entity's id.
		playerInfo = KtvPlayerInfoEntity.createEmpty();
	}

	/**
	 * 获取登陆用户的基本信息
	 * 
	 * 备注：调用一次会发送请求
	 * 备注：用于刷新登陆用户的个人信息，并更新到本地playerInfo对象，然后发送广播
	 */
	public static void refreshPlayerInfo(Context context) {
		// No request is sent unless a player id above zero is cached.
		if (isKtvLoggedIn()) {
			int userId = getKtvUserId();
			fetchPlayerInfo(context, userId);
		}
	}

	/**
	 * 登陆后获取用户信息
	 */
	public static void fetchCurrentPlayerInfo(Context context) {
		// Passing no callback means the outcome is visible only through the broadcast, statistics
		// and analytics that login emits.
		login(context, null);
	}

	/**
	 * 获取玩家的基本信息
	 * 
	 * 备注：调用一次会发送请求
	 * 备注：用于刷新某一个用户的个人信息，并更新到本地playerInfo对象，然后发送广播
	 * 
	 * @param playerId 玩家Id
	 */
	public static void fetchPlayerInfo(final Context context, int playerId) {
		GetCachedPlayerInfoProtocol protocol = new GetCachedPlayerInfoProtocol(context);
		protocol.getCachedPlayerInfo(playerId, new GetCachedPlayerInfoProtocol.Callback() {

			@Override
			public void onSuccess(Player.SPlayerInfo spInfo) {
			    // Writes straight into the cached entity, so the result lands on it whichever
			    // playerId was requested.
			    playerInfo.nickName = spInfo.getNickname();
				playerInfo.avatarUrl = spInfo.getHeadimg();
				playerInfo.sex = spInfo.getSex();
				// The entity's level, score, rank and songCount fields receive the fan count,
				// follow count, listen count and auth state, matching the labels in the second log
				// line below.
				playerInfo.level = spInfo.getFansNum();
				playerInfo.score = spInfo.getFollowNum();
				playerInfo.rank = spInfo.getListenNum();
				playerInfo.songCount = spInfo.getAuthState();
				
				// 发送基本信息变更广播
				context.sendBroadcast(new Intent("com.zaltatro.ktv.action.player_base_info_changed"));
				// 发送所有信息变更广播
				context.sendBroadcast(new Intent("com.zaltatro.ktv.action.player_info_changed"));
				LogUtil.d("GlobalUser","userId:"+playerInfo.playerId +" nickName:"+playerInfo.nickName+" sex:"+playerInfo.sex +" head:"+playerInfo.avatarUrl);
				LogUtil.d("GlobalUser","fansCount:"+playerInfo.level +" followCount:"+playerInfo.score +" listenedCount:"+playerInfo.rank+" authType:"+playerInfo.songCount);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				
				LogUtil.d("GlobalUser","updatePlayerInfo msg:"+msg+" type:"+type );
				// On failure the cached entity is left unchanged and no broadcast is sent.
				ToastUtils.show(context, "获取用户信息失败");
			}
		});
	}



	/**
	 * 登录
	 */
	public static void login(final Context context, final LoginCallback callback) {
		LogUtil.log("GlobalUser login isInSingModel: "+inSingModel);
		if (!inSingModel) {
			if (callback != null) {
				callback.onLoginFailure("");
			}
		} else {
			LoginProtocol protocol = new LoginProtocol(context);
			protocol.login(new LoginProtocol.Callback() {

				@Override
				public void onSuccess(Player.SLogin obj) {
				    // Fields are set through getPlayerInfo, which creates the entity if none
				    // exists yet.
				    GlobalUser2.getPlayerInfo().playerId = obj.getPlayerBase().getPlayerId();
				    GlobalUser2.getPlayerInfo().nickName = obj.getPlayerBase().getNickname();
				    GlobalUser2.getPlayerInfo().sex = obj.getPlayerBase().getSex();
				    GlobalUser2.getPlayerInfo().avatarUrl = obj.getPlayerBase().getHeadImg();
				    GlobalUser2.getPlayerInfo().songCount = obj.getPlayerBase().getAuthState();
					
				    GlobalUser2.avatarUrl = obj.getPlayerBase().getHeadImg();
					
					LogUtil.d("GlobalUser","ktv login success,ktvUserId:"+GlobalUser2.getPlayerInfo().playerId +",nickName:"+GlobalUser2.getPlayerInfo().nickName+" sex:"+GlobalUser2.getPlayerInfo().sex +" head:"+GlobalUser2.getPlayerInfo().avatarUrl+" authType:"+GlobalUser2.getPlayerInfo().songCount);
					// 发送一个登陆成功的广播
					Intent intent = new Intent("com.zaltatro.ktv.action.login_success");
					// The login broadcast is sent before the callback runs, and the analytics
					// event is sent after it.
					context.sendBroadcast(intent);
					// 数据统计上报
					StatisticsUtil.reportSuccess(context, 10018);
					// 上报用户是否为第一次
					if (obj.getIsFirst()) {
						Analytics.onEvent(context, "ktv_active");
					}

					if (callback != null) {
						callback.onLoginSuccess();
					}
					Analytics.onEventValue(context, "ktv_login", "1");
				}

				@Override
				public void onFail(int errorCode, String msg, ErrorType type) {

					LogUtil.d("GlobalUser","ktv login fail! msg:"+msg+" type:"+type);
					
					// Errors of type CLIENT are not counted as a statistics failure; other types
					// are. The callback and analytics run in every case.
					if (type != ErrorType.CLIENT) {
						StatisticsUtil.reportFailure(context, 10018);
					}

					if (callback != null) {
						callback.onLoginFailure(msg);
					}
					
					Analytics.onEventValue(context, "ktv_login", "0");
				}
			});
		}
	}

	/**
	 * onLoginFailure receives an empty message when login is refused because inSingModel is false,
	 * and the server's message otherwise.
	 */
	public interface LoginCallback {
		public void onLoginSuccess();

		public void onLoginFailure(String msg);
	}
}
