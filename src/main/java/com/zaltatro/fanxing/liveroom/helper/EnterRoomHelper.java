/*
 * Works out which room to enter and as whom, then makes the enter-room request and reports the
 * outcome through an EnterRoomCallback. The public entry points store the context and listener in
 * fields. The guest and city paths first fetch a room over the network, build the visitor entity
 * from that reply, and then run an enter step, so every reply reads the fields only when it
 * completes. Starting another entry before the previous one answers replaces those fields, so
 * later replies of the earlier call reach the new listener. enterRoomDirect differs: it uses its
 * own listener argument, not the stored one.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.CityRoomRequest;
import com.zaltatro.fanxing.liveroom.activity.RecommendRoomRequest;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.EnterRoomProtocol;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.room.GuestRoomInfoProtocol;
import com.zaltatro.fanxing.pro.imp.room.LocInfo;
import com.zaltatro.fanxing.pro.imp.room.SGuestRoomInfo;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.NumberUtils;

public class EnterRoomHelper {

	/**
	 * Set by enterRoomWithId and enterRoomAuto; the public enterRoomByCity reads it without
	 * setting it, so one of those must run first.
	 */
	private Context context = null;
	private EnterRoomCallback callback = null;
	/**
	 * Visitor identity handed to onEnter, filled from the logged-in user or rebuilt from a guest
	 * room reply, whichever path wrote it last.
	 */
	private VistorInfoEntity visitorInfo = null;

	/**
	 * 判断访客类型之后，最终进入房间的回调
	 *
	 */
	public interface EnterRoomCallback {

		public void onEnter(SEnterRoomInfo enterRoomModel, VistorInfoEntity userInfo);

		public void onError(int code, String msg, ProtocolError stat);
	}

	/**
	 * 根据传入的房间ID自动判断访客类型然后进入房间
	 * @param context
	 * @param roomId
	 * @param listener
	 */
	public void enterRoomWithId(Context context, String roomId, EnterRoomCallback listener) {
		this.context = context;
		this.callback = listener;
		// Three outcomes: logged in with a token enters as a member with the own id; logged in
		// without a token, or logged out, falls back to the guest lookup, which replaces
		// visitorInfo with the guest reply.
		if (GlobalUser.isLogin()) {
			long userId = GlobalUser.getFanxingId();
			visitorInfo = new VistorInfoEntity();
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			visitorInfo.name = user.nickName;
			visitorInfo.id = String.valueOf(userId);
			if (!TextUtils.isEmpty(GlobalUser.getToken())) {
				enterRoomInternal(false, userId, roomId);
			} else {
				enterRoomByRoomId(roomId);
			}
		} else {
			enterRoomByRoomId(roomId);
		}
	}

	/**
	 * 自动进入房间，根据登录状态按所在城市进入房间
	 * @param context
	 * @param listener
	 */
	public void enterRoomAuto(Context context, EnterRoomCallback listener) {
		this.context = context;
		this.callback = listener;
		if (GlobalUser.isLogin()) {
			long userId = GlobalUser.getFanxingId();
			visitorInfo = new VistorInfoEntity();
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			visitorInfo.name = user.nickName;
			visitorInfo.id = String.valueOf(userId);
			enterRoomByCity();
		} else {
			enterRoomByGuestCity();
		}
	}

	/**
	 * 以访客身份获取到roomId然后进入直播间
	 * @param roomId
	 */
	protected void enterRoomByRoomId(String roomId) {
		// An empty or null id is reported through onError with code 0 before any request is made.
		if (TextUtils.isEmpty(roomId)) {
			notifyError(0, "房间ID为空");
			return;
		}
		GuestRoomInfoProtocol protocol = new GuestRoomInfoProtocol(context);
		protocol.loadGuestRoomInfo(roomId, new ResultCallback<SGuestRoomInfo>() {

			@Override
			public void onSuccess(SGuestRoomInfo data) {
				visitorInfo = new VistorInfoEntity(data);
				if (data != null) {
					// Enters as a guest, using the id carried by the guest room reply rather than
					// any logged-in id.
					enterRoomInternal(true, data.getId(), roomId);
				} else {
					notifyError(0, "加载房间信息失败");
				}
			}

			@Override
			public void onFail(int code, String msg) {

				notifyError(code, msg);
			}
		});
	}

	/**
	 * 进入房间
	 */
	private void enterRoomInternal(boolean isGuest, long userId, String roomId) {
		EnterRoomProtocol protocol = new EnterRoomProtocol(context);

		// The server call is given the userId parameter.
		protocol.enterRoom(isGuest, userId, NumberUtils.toInt(roomId), new EnterRoomProtocol.EnterRoomCallback() {

			@Override
			public void onSuccess(SEnterRoomInfo entity) {

				// The listener is read when the reply arrives, so one set to null in the meantime
				// means the result is dropped.
				if (callback != null) {
					callback.onEnter(entity, visitorInfo);
				}
			}

			@Override
			public void onError(int code, String msg, ProtocolError stat) {
				if (callback != null) {
					callback.onError(code, msg, stat);
				}
			}
		});
	}

	/**
	 * 同城进入
	 * @param isGuest
	 * @param userId
	 * @param roomId
	 * @param isSameCity
	 */
	private void enterRoomSameCity(boolean isGuest, long userId, String roomId, final int isSameCity) {
		EnterRoomProtocol protocol = new EnterRoomProtocol(context);

		protocol.enterRoom(isGuest, userId, NumberUtils.toInt(roomId), new EnterRoomProtocol.EnterRoomCallback() {

			@Override
			public void onSuccess(SEnterRoomInfo entity) {

				if (callback != null) {
					// isSameCity from the city lookup is copied onto the reply only when a
					// listener exists to receive it.
					entity.isSameCity = isSameCity;
					callback.onEnter(entity, visitorInfo);
				}
			}

			@Override
			public void onError(int code, String msg, ProtocolError stat) {
				if (callback != null) {
					callback.onError(code, msg, stat);
				}
			}
		});
	}

	/**
	 * 根据种类直接进入房间
	 *@param kindId
	 * @param context
	 * @param callback
	 */
	public void enterRoomDirect(String kindId, Context context, final EnterRoomCallback callback) {

		EnterRoomProtocol protocol = new EnterRoomProtocol(context);

		protocol.enterRoomByKind(kindId, new EnterRoomProtocol.EnterRoomCallback() {

			@Override
			public void onSuccess(SEnterRoomInfo entity) {
				// Visitor info is built from the global user only after the kind-based entry
				// succeeds, and it is also written to the shared field.
				long userId = GlobalUser.getFanxingId();
				visitorInfo = new VistorInfoEntity();
				FxUserInfoEntity user = GlobalUser.getUserInfo();
				visitorInfo.name = user.nickName;
				visitorInfo.id = String.valueOf(userId);
				if (callback != null) {
					callback.onEnter(entity, visitorInfo);
				}
			}

			@Override
			public void onError(int code, String msg, ProtocolError stat) {

				if (callback != null) {
					callback.onError(code, msg, stat);
				}
			}

		});
	}

	/**
	 * Wraps errors raised in this class, and failures of the guest lookups, into onError with
	 * ProtocolError.REQUEST_FAILED.
	 */
	private void notifyError(int code, String msg) {

		if (callback != null) {
			callback.onError(code, msg, ProtocolError.REQUEST_FAILED);
		}
	}

	/**
	 * 根据城市id进入房间(登录态)
	 */
	public void enterRoomByCity() {
		LocInfo location = DateUtils.getLocationHistory(context);
		// Needs a logged-in user: the user's sex from GlobalUser goes into the recommendation
		// request along with the location read by DateUtils.getLocationHistory.
		new RecommendRoomRequest(context).requestRecommendRooms(location.getCityId(), location.getCityName(), location.getLongitude(),
				location.getLatitude(), GlobalUser.getUserInfo().sex, new RecommendRoomRequest.RoomListCallback() {

					@Override
					public void onSuccess(SEnterRoomInfo entity) {

						if (callback != null) {
							// The recommended room reply goes straight to onEnter; no separate
							// enter-room request is made on this path.
							callback.onEnter(entity, visitorInfo);
						}
					}

					@Override
					public void onFailure(int code, String msg, ProtocolError stat) {

						if (callback != null) {
							callback.onError(code, msg, stat);
						}
					}
				});
	}

	/**
	 * 游客身份根据cityId获取房间然后进入直播间
	 */
	protected void enterRoomByGuestCity() {
		LocInfo location = DateUtils.getLocationHistory(context);
		new CityRoomRequest(context).requestCityRooms(location.getCityId(), location.getCityName(), location.getLongitude(), location.getLatitude(),
				new ResultCallback<SGuestRoomInfo>() {

					@Override
					public void onSuccess(SGuestRoomInfo data) {
						if (data != null) {
							visitorInfo = new VistorInfoEntity(data);
							// The room id arrives as a number and is turned into a string only to
							// be parsed back by enterRoomSameCity.
							enterRoomSameCity(true, data.getId(), String.valueOf(data.getRoomId()), data.getIsSameCity());
						} else {
							notifyError(0, "加载房间信息失败");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						notifyError(code, msg);
					}
				});
	}
}
