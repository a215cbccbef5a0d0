/*
 * Enters a live room for the current user, taking a member path or a guest path depending on login
 * state and token. enterRoom and enter store the context and callback in fields; the asynchronous
 * protocol callbacks then fill in the visitor identity and forward the room data or the error to
 * that callback. Guest paths first fetch a guest identity, by room id or by city, and then make
 * the actual enter-room request with that guest's id. enterByKind uses its own parameters rather
 * than the stored context and callback.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.entity.FxUserInfoEntity;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.CollectionUtils;
import com.zaltatro.fanxing.util.LocationUtils;
import com.zaltatro.fanxing.liveroom.activity.EnterByCityProtocol;
import com.zaltatro.fanxing.liveroom.activity.EnterByLocationProtocol;
import com.zaltatro.fanxing.liveroom.entity.VistorInfoEntity;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.EnterRoomProtocol;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.room.GuestRoomProtocol;
import com.zaltatro.fanxing.pro.imp.room.LocInfo;
import com.zaltatro.fanxing.pro.imp.room.SGuestRoomInfo;

public class VisitorEnterHelper {
	/**
	 * Set by enterRoom and enter; enterByLocation, enterByCity and enterRoomById read these
	 * fields, so one of those two entry methods must run first.
	 */
	private Context context = null;
	private VisitorEnterCallback callback = null;
	/**
	 * The identity handed to onEnter, built from the logged-in user or replaced by the guest info
	 * that the server returns.
	 */
	private VistorInfoEntity visitor = null;
	
	/**
	 * An empty id fails at once with code 0 through notifyError; otherwise a guest identity is
	 * fetched for the room before entering it.
	 */
	protected void enterRoomById(String id){
		if (TextUtils.isEmpty(id)){
			notifyError(0, "");
			return;
		}
		GuestRoomProtocol protocol = new GuestRoomProtocol(context);
		protocol.loadGuestRoomInfo(id, new ProtocolCallback<SGuestRoomInfo>(){
			@Override
			public void onSuccess(SGuestRoomInfo vistor) {
				VisitorEnterHelper.this.visitor = new VistorInfoEntity(vistor);
				if(vistor != null){
					// Guest entries pass true as the first argument together with the guest's own
					// id, while members pass false together with their account id.
					requestEnterRoom(true, vistor.getId(), id);
				} else {
					notifyError(0, "");
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				notifyError(code, msg);
			}
			
		});
	}
	
	private void requestEnterRoom(boolean get, long uid, final String roomId){
		EnterRoomProtocol protocol = new EnterRoomProtocol(context);
		// The string room id is turned into an int by CollectionUtils.toInt before it is sent.
		protocol.enterRoom(get, uid, CollectionUtils.toInt(roomId), 
				new EnterRoomProtocol.EnterRoomCallback(){
			@Override
			public void onSuccess(SEnterRoomInfo live) {
				if(callback != null)
					callback.onEnter(live, visitor);
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				if(callback != null)
					callback.onError(code, msg, errType);
			}
			});
	}
	
	/**
	 * Same as requestEnterRoom, but it stamps the city-match flag from the guest lookup onto the
	 * result before calling onEnter; the flag is set only when a callback exists.
	 */
	private void requestEnterRoomInCity(boolean get, long uid, final String roomId, final int isSameCity){
		EnterRoomProtocol protocol = new EnterRoomProtocol(context);
		protocol.enterRoom(get, uid, CollectionUtils.toInt(roomId), 
				new EnterRoomProtocol.EnterRoomCallback(){
			@Override
			public void onSuccess(SEnterRoomInfo live) {
				if(callback != null){
					live.isSameCity = isSameCity;
					callback.onEnter(live, visitor);
				}
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				if(callback != null)
					callback.onError(code, msg, errType);
			}
			});
	}
	
	public void enterRoom(Context context, final String id, final VisitorEnterCallback callback){
		this.context = context;
		this.callback = callback;
		// A logged-in user with a token enters as a member. A logged-in user without a token gets
		// a visitor built from the account at first, and that visitor is overwritten by the guest
		// info once enterRoomById succeeds.
		if(GlobalUser.isLogin()){
			long uid = GlobalUser.getFanxingId();
			this.visitor = new VistorInfoEntity();
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			this.visitor.name = user.nickName;
			this.visitor.id = String.valueOf(uid);
			String token = GlobalUser.getToken();
			if(!TextUtils.isEmpty(token)){
				//member
				requestEnterRoom(false, uid, id);
			} else {
				//guest
				this.enterRoomById(id);
			}
		} else {
			this.enterRoomById(id);
		}
	}
	
	/**
	 * 进入当前城市
	 */
	public void enter(Context context, final VisitorEnterCallback callback){
		this.context = context;
		this.callback = callback;
		// Logged-in users are matched by location, which also sends their sex; others are matched
		// by city as guests.
		if(GlobalUser.isLogin()){
			long uid = GlobalUser.getFanxingId();
			this.visitor = new VistorInfoEntity();
			FxUserInfoEntity user = GlobalUser.getUserInfo();
			this.visitor.name = user.nickName;
			this.visitor.id = String.valueOf(uid);
			enterByLocation();
		} else {
			enterByCity();
		}
	}
	
	/**
	 * 按类型进入
	 */
	public void enterByKind(String kind, Context context, final VisitorEnterCallback callback){
		// Unlike the other entry methods, this does not store the context or callback. On success
		// it builds the visitor from GlobalUser whatever the login state.
		EnterRoomProtocol protocol = new EnterRoomProtocol(context);
		protocol.fetchByKind(kind, new EnterRoomProtocol.EnterRoomCallback(){
			@Override
			public void onSuccess(SEnterRoomInfo live) {
				long uid = GlobalUser.getFanxingId();
				visitor = new VistorInfoEntity();
				FxUserInfoEntity user = GlobalUser.getUserInfo();
				visitor.name = user.nickName;
				visitor.id = String.valueOf(uid);
				if(callback != null)
					callback.onEnter(live, visitor);
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				if(callback != null)
					callback.onError(code, msg, errType);
			}
			});
	}

	/**
	 * Failures found locally, such as an empty id or an empty server result, reach the caller as
	 * ProtocolError.UNKNOWN.
	 */
	private void notifyError(int code, String msg){
		if(callback != null)
			callback.onError(code, msg, ProtocolError.UNKNOWN);
	}
	
	public static interface VisitorEnterCallback{
		public void onError(int code, String msg, ProtocolError errType);
		public void onEnter(SEnterRoomInfo live, VistorInfoEntity vistor);
	}

	/**
	 * 根据经纬度进入直播间
	 */
	public void enterByLocation() {
		// Location comes from LocationUtils on the stored context, so this public method depends
		// on enter having set that field first.
		final LocInfo info = LocationUtils.getLocInfo(context);
		EnterByLocationProtocol proto = new EnterByLocationProtocol(context);
		FxUserInfoEntity user = GlobalUser.getUserInfo();
		proto.enterRoom(info.getCityId(), info.getCityName(), info.getLongitude(), info.getLatitude(), user.sex,
				new EnterByLocationProtocol.EnterCallback() {

					@Override
					public void onSuccess(SEnterRoomInfo live) {

						if (callback != null) {
							callback.onEnter(live, visitor);
						}

					}

					@Override
					public void onFailure(int code, String msg, ProtocolError type) {
						if (callback != null) {
							callback.onError(code, msg, type);
						}
					}
				});
	}

	/**
	 * 根据城市进入直播间
	 */
	protected void enterByCity() {
		final LocInfo info = LocationUtils.getLocInfo(context);
		EnterByCityProtocol protocol = new EnterByCityProtocol(context);
		protocol.enterRoom(info.getCityId(), info.getCityName(), info.getLongitude(), info.getLatitude(), new ProtocolCallback<SGuestRoomInfo>() {

			@Override
			public void onSuccess(SGuestRoomInfo vistor) {
				if (vistor != null) {
					VisitorEnterHelper.this.visitor = new VistorInfoEntity(vistor);
					// The numeric room id is turned into a string here and back into an int in
					// requestEnterRoomInCity.
					requestEnterRoomInCity(true, vistor.getId(), vistor.getRoomId() + "", vistor.getIsSameCity());
				} else {
					notifyError(0, "");
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				notifyError(code, msg);
			}
		});
	}
}
