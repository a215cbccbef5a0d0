/*
 * Requests a page of friend events as a protobuf message and returns the event list. The two
 * public methods build the same CFriendEvent request and differ only in the event type, 1 or 2.
 * Both hand off to sendFriendEvent, which resolves the server URL and command from one RequestTag
 * and sends through BaseRequest.request. The handler is bound to SFriendEvent, so the reply is
 * decoded into that type and only its event list reaches the callback.
 */
package com.zaltatro.ktv.android.event;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.Event.CFriendEvent;
import com.zaltatro.proto.sing.Event.EventInfo;
import com.zaltatro.proto.sing.Event.SFriendEvent;

import java.util.List;

/**
 * 好友前n条动态
 *
 */
public class FriendEventProtocol extends BaseRequest{

	public FriendEventProtocol(Context context) {
		super(context);
	}
	
	
	/**
	 * All arguments are copied into the builder as given. No range checks are made, so page size
	 * and lastTime go to the server exactly as passed.
	 */
	public void requestFriendEvents(int pageType , int pageSize , long lastTime , int playerId  , FriendEventCallback callback){
		CFriendEvent.Builder builder = CFriendEvent.newBuilder();
		builder.setPageType(pageType);
		builder.setPageSize(pageSize);
		builder.setPlayerId(playerId);
		builder.setEventType(1);
		builder.setLastTime(lastTime);
		sendFriendEvent(callback, builder);
	}
	
	public void requestFriendEventsType2(int pageType , int pageSize , long lastTime , int playerId  , FriendEventCallback callback){
		CFriendEvent.Builder builder = CFriendEvent.newBuilder();
		builder.setPageType(pageType);
		builder.setPageSize(pageSize);
		builder.setPlayerId(playerId);
		builder.setEventType(2);
		builder.setLastTime(lastTime);
		sendFriendEvent(callback, builder);
	}
	
	/**
	 * The message is built only here, after the caller has set the event type. Errors from the
	 * base request are forwarded unchanged with their message and ErrorType.
	 */
	private void sendFriendEvent(final FriendEventCallback callback , CFriendEvent.Builder builder){
		RequestTag tag = ApiUrls.friendEventListUrl;
		String serverUrl = UrlHelper.getServerUrl(tag);
		String cmd = UrlRegistry.getUrl(tag);
		super.request(tag, serverUrl, cmd, builder.build(), new ResponseHandler<SFriendEvent>(SFriendEvent.class){
			@Override
			public void onSuccess(SFriendEvent object) {
				// A reply with no events gives an empty list rather than null, because protobuf
				// repeated-field getters return an empty list.
				List<EventInfo> list = object.getEventInfoList();
				if (callback != null) {
					callback.onSuccess(list);
				}
			}

			@Override
			public void onFailure(String msg, ErrorType errType) {
				if (callback != null) {
					callback.onFail(msg, errType);
				}
			}
			
		});
	}
	
	public interface FriendEventCallback extends ResultCallback<java.util.List<EventInfo>>{
		
	}
}
