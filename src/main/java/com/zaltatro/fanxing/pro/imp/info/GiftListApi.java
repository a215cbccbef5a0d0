/*
 * Requests the gift list for one room and passes the decoded SGiftList reply, or the error, to a
 * DataCallback. fetchGiftList builds the request message and hands it to the request method
 * inherited from ProtocolClient. An anonymous ResponseHandler then relays the outcome to the
 * caller.
 */
package com.zaltatro.fanxing.pro.imp.info;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fgift;

/**
 * 获取礼物列表
 */
public class GiftListApi extends ProtocolClient {

	public GiftListApi(Context context) {
		super(context);
	}

	/**
	 * @param roomId 房间号
	 * @param callback 返回结果
	 */
	public void fetchGiftList(int roomId, final DataCallback<Fgift.SGiftList> callback) {
		// 构造请求
		Fgift.CGiftList.Builder bd = Fgift.CGiftList.newBuilder().setRoomId(roomId);
		// The endpoint key ShowUrls.giftList is passed together with the value ConfigManager holds
		// under that same key, and the handler is told to decode the reply as SGiftList.
		request(ShowUrls.giftList, ConfigManager.getInstance().getValue(ShowUrls.giftList), bd.build(), new ResponseHandler<Fgift.SGiftList>(Fgift.SGiftList.class) {
			@Override
			public void onSuccess(Fgift.SGiftList object) {
				if(callback != null){
					callback.onSuccess(object);	
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType errType) {
				if(callback != null){
					// Only the code and the message reach the caller; the ErrorType from the
					// handler is dropped.
					callback.onFailure(code, msg);	
				}
			}
		});
	}
}
