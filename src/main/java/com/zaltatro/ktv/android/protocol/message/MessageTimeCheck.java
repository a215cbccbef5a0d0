/*
 * Asks the server whether messages for an identification have changed since a given message time,
 * and returns a Boolean. checkMessageTime sends the comparison value, the identification and the
 * previous message's timestamp, and takes its URL from the MESSAGE_TIME_CHECK key, which it also
 * passes to request. A listener bound to Boolean relays the answer.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 检查消息(时间戳+类型)是否有变化接口
 * 
 *
 */
public class MessageTimeCheck extends KtvBaseProtocol {

	public MessageTimeCheck(Context ct) {
		super(ct);
	}

	/**
	 * 检查输入的identification对应的消息是否有变更
	 * @param identification 检查的消息类型
	 * @param comparisonvalue 比较值
	 * @param messagetime 先前一条消息时间戳
	 * @param callBack 回调
	 */
	@SuppressWarnings("unchecked")
	public void checkMessageTime(String identification,long comparisonvalue,long messagetime,
			final MessageTimeCheckCallback callBack){
		addParam("comparisonvalue", comparisonvalue);
		addParam("identification", identification);
		// This timestamp is what sets the call apart from IdentificationCheck, which sends the
		// same other two parameters under a different config key.
		addParam("messagetime", messagetime);
		
		ConfigKey cfgKey = ConfigKeys.MESSAGE_TIME_CHECK;

		String url = ConfigUrls.getNewsUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<Boolean>(Boolean.class) {

			@Override
			public void onSuccess(Boolean object, boolean fromCache) {
				// Unlike IdentificationCheck, the result is not logged and a null callback is
				// tolerated; the Boolean is passed on as received, including null.
				if(callBack!=null){
					callBack.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callBack!=null){
					callBack.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	/**
	 * 消息变更检查回调
	 */
	public interface MessageTimeCheckCallback extends ResultCallback<Boolean> {
		
	}
}
