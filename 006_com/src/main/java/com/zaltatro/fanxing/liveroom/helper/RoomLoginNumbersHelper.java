/*
 * Joins a list of room ids with commas and requests the login numbers for those rooms from the URL
 * configured under ROOM_LOGIN_NUMBERS. A parsed ListLoginNumbers goes to the caller's callback. On
 * failure the message is logged, and unless the error type is SERVER it is replaced by a generic
 * network-error message before the callback sees it.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.JoinUtils;
import com.zaltatro.fanxing.util.Logger;

import java.util.List;

public class RoomLoginNumbersHelper extends BaseProtocol {

	public RoomLoginNumbersHelper(Context context) {
		super(context);
	}
	
	public void requestLoginNumbers(List<Integer> list, LoginNumbersCallback callback){
		String ids = JoinUtils.join(list, ",");
		addParam("roomIds", ids);
		super.request(ConfigKeys.ROOM_LOGIN_NUMBERS, ConfigManager.getInstance().getValue(ConfigKeys.ROOM_LOGIN_NUMBERS), 
				new JsonCallback<ListLoginNumbers>(ListLoginNumbers.class){

					@Override
					public void onSuccess(ListLoginNumbers object, long times) {
						if(callback != null){
							callback.onSuccess(object);
						}
					}

					public void onFailure(int code, String msg, ProtocolError errType) {
						Logger.error("failed " + msg);
						// The raw message is logged before it may be replaced, so the original
						// detail stays in the log even when the caller only gets the generic text.
						notifyFailure(code, callback, msg, errType);
					}
					
					// 服务端错误透传原信息，其余统一提示网络错误
					private void notifyFailure(int code, LoginNumbersCallback callback, String msg, ProtocolError errType){
						if(callback != null){
							if(errType == ProtocolError.SERVER){
								callback.onFailure(code, msg, errType);
							} else {
								callback.onFailure(code, "网络请求错误", errType);
							}
						}
					}
			
		});
	}
	
	public interface LoginNumbersCallback extends ProtocolCallback<ListLoginNumbers> {
		
	}

}
