/*
 * Requests the online audience list of a room. getAudienceList adds the room id, reads the
 * endpoint URL for KEY_AUDIENCE_LIST from ConfigManager, and hands both to BaseRequest.request.
 * The JsonCallback there parses the reply into a KugouliveAudienceListEntity. The caller's
 * ProtocolCallback then gets either the entity or the failure status and message, and a null
 * callback simply drops the result.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouliveAudienceListEntity;

/**
 * 获取房间在线观众列表
 */
public class AudienceListProtocol extends BaseRequest{
	
	public AudienceListProtocol(Context context){
		super(context);
	}
	
	/**
	 * 获取房间在线观众列表
	 */
	public void getAudienceList(long roomId, final ProtocolCallback<KugouliveAudienceListEntity> callback){
		addParam("roomId", roomId);
		// The same config entry serves as the request key and as the source of the URL, so the two
		// cannot drift apart.
		ConfigKey key = ConfigKeys.KEY_AUDIENCE_LIST;
		String url = ConfigManager.getInstance().getString(ConfigKeys.KEY_AUDIENCE_LIST);
		super.request(key, url, new JsonCallback<KugouliveAudienceListEntity>(KugouliveAudienceListEntity.class) {
			
			@Override
			public void onSuccess(KugouliveAudienceListEntity object, long times) {
				Logger.d("KugouliveOnlinesProtocol", "request->success..");
				if(callback!=null)
					callback.onSuccess(object);
			}

			@Override
			public void onError(int status, String msg, ProtocolError errType) {
				// ProtocolCallback.onFail takes only status and message, so errType is dropped
				// here, and it is not logged either.
				Logger.d("KugouliveOnlinesProtocol", "request->fail..code:" + status + ";msg:" +msg);
				if(callback!=null)
					callback.onFail(status, msg);
			}
		});
	}
}
