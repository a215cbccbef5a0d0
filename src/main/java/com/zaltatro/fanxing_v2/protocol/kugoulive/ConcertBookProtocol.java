/*
 * Sends a booking request for a concert: requestBook puts the parameters, requests the
 * CONCERT_BOOK URL, and forwards the reply (read as an Integer) or the failure to the given
 * callback.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 
 * 直播预约接口
 */
public class ConcertBookProtocol extends BaseProtocol {

	public ConcertBookProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 
	 * 预约结果通过 callback 返回
	 */
	public void requestBook(final long kugouId,final ProtocolCallback<Integer> callback,long concertId, int type){
		// A user id of zero or less is left out of the request instead of being sent.
		if (kugouId > 0) {
			putParam("kugouId", kugouId);
		}
		putParam("concertId", concertId);
		// The phone number always goes out as the string "0"; type is passed through unchecked.
		putParam("phoneNum", "0");
		putParam("type", type);
		ConfigKey key = ConfigKeys.CONCERT_BOOK;
		String url = ConfigManager.getInstance().getString(key);
		request(key, url,new JsonCallback<Integer>(Integer.class) {

			@Override
			public void onSuccess(Integer data, long responseTime) {
				// As in onFail, callback is null-checked here.
				if (callback != null) {
					callback.onSuccess(data);
				}
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errCode, errMsg, error);
				}
			}
		});
	}

}
