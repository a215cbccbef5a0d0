/*
 * Fetches a page of a player's forwarded events over the protobuf request path.
 * requestPlayerForwardEvents fills a CPlayerForwardEvent with paging fields and the last opus id,
 * resolves the URL and command from the playerForwardEventUrl tag, and sends it through
 * BaseRequest.request. The reply is decoded as SFriendEvent, the same type used for friend events,
 * so callers get the same List<EventInfo> shape.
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
import com.zaltatro.proto.sing.Event.CPlayerForwardEvent;
import com.zaltatro.proto.sing.Event.EventInfo;
import com.zaltatro.proto.sing.Event.SFriendEvent;

import java.util.List;

public class PlayerForwardProtocol extends BaseRequest{

	public PlayerForwardProtocol(Context context) {
		super(context);
	}
	
	
	/**
	 * Unlike the friend-event requests, paging here uses lastOpusId rather than a time, and no
	 * event type is set. The callback may be null.
	 */
	public void requestPlayerForwardEvents(int pageType , int pageSize , long lastOpusId , int playerId  , PlayerForwardCallback callback){
		CPlayerForwardEvent.Builder builder = CPlayerForwardEvent.newBuilder();
		builder.setPageType(pageType);
		builder.setPageSize(pageSize);
		builder.setPlayerId(playerId);
		builder.setLastOpusId(lastOpusId);
		
		RequestTag tag = ApiUrls.playerForwardEventUrl;
		String serverUrl = UrlHelper.getServerUrl(tag);
		String cmd = UrlRegistry.getUrl(tag);
		super.request(tag, serverUrl, cmd, builder.build(), new ResponseHandler<SFriendEvent>(SFriendEvent.class){
			@Override
			public void onSuccess(SFriendEvent object) {
				// Only the event list is passed on; any other fields of the reply are not
				// forwarded.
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
	
	
	
	public interface PlayerForwardCallback extends ResultCallback<java.util.List<EventInfo>>{
		
	}
}
