/*
 * Runs a chain of network requests that ends with entering a live room and reports the outcome
 * through one RoomEnterCallback. enterRoom and enterRoomForLoggedIn store context and callback in
 * fields that the private steps and their anonymous callbacks read later, so a second call on the
 * same instance before the first completes redirects the first call's results. A logged-in user
 * with a token enters directly. Otherwise a guest identity is fetched first through
 * GuestRoomProtocol or GuestRoomListProtocol, and its id is used for the enter request.
 * visitorInfo is built from either the logged-in user or the guest response and is handed to
 * onEnterSuccess.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.GuestRoomListProtocol;
import com.zaltatro.fanxing.liveroom.activity.RecentRoomProtocol;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.EnterRoomProtocol;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.room.GuestRoomProtocol;
import com.zaltatro.fanxing.pro.imp.room.LocInfo;
import com.zaltatro.fanxing.pro.imp.room.SGuestRoomInfo;
import com.zaltatro.fanxing.util.DateUtils;
import com.zaltatro.fanxing.util.ListUtils;

public class RoomEnterHelper {

	private Context context = null;
	private RoomEnterCallback callback = null;
	private VistorInfoEntity visitorInfo = null;

	/**
	 * 进入直播间
	 * 
	 * @param context
	 * @param roomId
	 * @param callback
	 */
	public void enterRoom(Context context, String roomId, RoomEnterCallback callback) {
		// The fields must be set before branching, because every later step and callback reads
		// them instead of parameters.
		this.context = context;
		this.callback = callback;
		// A logged-in user without a token still takes the guest path, where the visitorInfo built
		// here is replaced by the guest one.
		if (GlobalUser.isLogin()) {
			long uid = GlobalUser.getFanxingId();
			visitorInfo = new VistorInfoEntity();
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			visitorInfo.name = user.nickName;
			visitorInfo.id = String.valueOf(uid);
			String token = GlobalUser.getToken();
			if (!TextUtils.isEmpty(token)) {// 有token时直接通过token进入房间
				enterRoomWithToken(false, uid, roomId);
			} else {
				enterRoomById(roomId);
			}
		} else {
			enterRoomById(roomId);
		}
	}

	/**
	 * 已登录时按位置进入房间,未登录时进入附近的游客房间
	 * 
	 * @param context
	 * @param callback
	 */
	public void enterRoomForLoggedIn(Context context, RoomEnterCallback callback) {
		// Logged-in users get a room picked from the saved location and their sex; guests get a
		// nearby guest room, whose same-city flag is copied into the result.
		this.context = context;
		this.callback = callback;
		if (GlobalUser.isLogin()) {
			long uid = GlobalUser.getFanxingId();
			visitorInfo = new VistorInfoEntity();
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			visitorInfo.name = user.nickName;
			visitorInfo.id = String.valueOf(uid);
			enterRoomByLocation();
		} else {
			enterRoomByNearbyLocation();
		}
	}

	/**
	 * 通过房间ID以游客身份进入
	 * 
	 * @param roomId
	 *            房间ID
	 */
	protected void enterRoomById(String roomId) {

		// An empty id fails at once with code 0 and an empty message, reported as
		// ProtocolError.UNKNOWN.
		if (TextUtils.isEmpty(roomId)) {
			notifyEnterFailure(0, "");
		} else {
			GuestRoomProtocol protocol = new GuestRoomProtocol(context);
			protocol.requestGuestRoom(roomId, new ResultCallback<SGuestRoomInfo>() {

				@Override
				public void onSuccess(SGuestRoomInfo vistor) {
					visitorInfo = new VistorInfoEntity(vistor);
					if (vistor != null) {
						// The guest id from this response is passed on, with get set to true, in
						// place of a logged-in user id.
						enterRoomWithToken(true, vistor.getId(), roomId);
					} else {
						notifyEnterFailure(0, "");
					}
				}

				@Override
				public void onError(int code, String msg) {
					notifyEnterFailure(code, msg);
				}
			});
		}
	}

	/**
	 * roomId is converted with ListUtils.parseInt. Callers here pass get as false for logged-in
	 * users and true for guests, and results go to the callback field together with the current
	 * visitorInfo.
	 */
	private void enterRoomWithToken(boolean get, long uid, String roomId) {
		EnterRoomProtocol protocol = new EnterRoomProtocol(context);
		protocol.requestEnterRoom(get, uid, ListUtils.parseInt(roomId),
				new EnterRoomProtocol.EnterRoomCallback() {

					@Override
					public void onSuccess(SEnterRoomInfo live) {
						if (callback != null) {
							callback.onEnterSuccess(live, visitorInfo);
						}
					}

					@Override
					public void onError(int code, String msg, ProtocolError errType) {
						if (callback != null) {
							callback.onError(code, msg, errType);
						}
					}
				});
	}
	
	/**
	 * Same request as enterRoomWithToken, but isSameCity is written onto the result before
	 * delivery, and only when a callback is set.
	 */
	private void enterRoomWithSameCity(boolean get, long uid, String roomId, final int isSameCity) {
		EnterRoomProtocol protocol = new EnterRoomProtocol(context);
		protocol.requestEnterRoom(get, uid, ListUtils.parseInt(roomId),
				new EnterRoomProtocol.EnterRoomCallback() {

					@Override
					public void onSuccess(SEnterRoomInfo live) {
						if (callback != null) {
							live.isSameCity = isSameCity;
							callback.onEnterSuccess(live, visitorInfo);
						}
					}

					@Override
					public void onError(int code, String msg, ProtocolError errType) {
						if (callback != null) {
							callback.onError(code, msg, errType);
						}
					}
				});
	}

	/**
	 * Uses its own context and callback parameters instead of the fields, and fills visitorInfo
	 * from GlobalUser only after a successful response; GlobalUser.getUserInfo() must return a
	 * user here.
	 */
	public void enterRoomByKind(String kind, Context context, final RoomEnterCallback callback) {
		EnterRoomProtocol protocol = new EnterRoomProtocol(context);
		protocol.requestKindRoom(kind, new EnterRoomProtocol.EnterRoomCallback() {
			@Override
			public void onSuccess(SEnterRoomInfo live) {
				long uid = GlobalUser.getFanxingId();
				visitorInfo = new VistorInfoEntity();
				FxUserInfoEntity user = GlobalUser.getUserInfo();
				visitorInfo.name = user.nickName;
				visitorInfo.id = String.valueOf(uid);
				if (callback != null) {
					callback.onEnterSuccess(live, visitorInfo);
				}
			}

			@Override
			public void onError(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onError(code, msg, errType);
				}
			}
		});

	}

	/**
	 * Shared path for failures found locally or reported by ResultCallback, which carries no
	 * ProtocolError, so UNKNOWN is supplied.
	 */
	private void notifyEnterFailure(int code, String msg) {
		if (callback != null) {
			callback.onError(code, msg, ProtocolError.UNKNOWN);
		}
	}

	/**
	 * 按保存的位置信息请求进入房间
	 */
	public void enterRoomByLocation() {
		// Needs context and visitorInfo set beforehand, as enterRoomForLoggedIn does, and a
		// logged-in user for the sex value.
		LocInfo info = DateUtils.loadSavedLocation(context);
		RecentRoomProtocol proto = new RecentRoomProtocol(
				context);
		FxUserInfoEntity user = GlobalUser.getUserInfo();
		proto.loadRecentRoom(info.getCityId(), info.getCityName(), info.getLongitude(), info.getLatitude(), user.sex,
				new RecentRoomProtocol.Callback() {

					@Override
					public void onSuccess(SEnterRoomInfo live) {
						if (callback != null) {
							callback.onEnterSuccess(live, visitorInfo);
						}
					}

					@Override
					public void onError(int code, String msg, ProtocolError type) {
						if (callback != null) {
							callback.onError(code, msg, type);
						}
					}

				});
	}

	protected void enterRoomByNearbyLocation() {
		LocInfo info = DateUtils.loadSavedLocation(context);
		GuestRoomListProtocol protocol = new GuestRoomListProtocol(context);
		// The guest response supplies both the guest user id and the room id; the room id is
		// turned into a string here and parsed back to int inside the enter request.
		protocol.loadGuestRooms(info.getCityId(), info.getCityName(), info.getLongitude(), info.getLatitude(),
				new ResultCallback<SGuestRoomInfo>() {
					@Override
					public void onSuccess(SGuestRoomInfo vistor) {
						if (vistor != null) {
							visitorInfo = new VistorInfoEntity(vistor);
							enterRoomWithSameCity(true, vistor.getId(), String.valueOf(vistor.getRoomId()), vistor.getIsSameCity());
						} else {
							notifyEnterFailure(0, "");
						}
					}

					@Override
					public void onError(int code, String msg) {
						notifyEnterFailure(code, msg);
					}
				});
	}

	/**
	 * Errors from local checks arrive with ProtocolError.UNKNOWN; protocol errors keep their own
	 * type.
	 */
	public interface RoomEnterCallback {
		void onEnterSuccess(SEnterRoomInfo star, VistorInfoEntity visitor);

		void onError(int code, String msg, ProtocolError type);
	}
}
