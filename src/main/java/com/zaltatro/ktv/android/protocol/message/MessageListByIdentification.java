/*
 * Fetches the message list for one identification and comparison value, and gives the caller a
 * plain List of Message rather than the MessageList wrapper. loadMessagesByIdentification adds
 * both parameters and takes its URL from the MESSAGE_LIST_BY_IDENTIFICATION key, which it also
 * passes to request. A listener bound to MessageList unwraps the list on success and forwards
 * failures unchanged.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.MessageList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 按identification拉取消息
 * 
 *
 */
public class MessageListByIdentification extends KtvBaseProtocol {

	public MessageListByIdentification(Context ct) {
		super(ct);
	}

	/**
	 * 加载指定identification的消息列表
	 * @param identification 消息类型
	 * @param comparisonvalue 比较值
	 * @param callback 回调
	 */
	@SuppressWarnings("unchecked")
	public void loadMessagesByIdentification(String identification,long comparisonvalue,
			final MessageListByIdentificationCallback callback){
		addParam("identification", identification);
		addParam("comparisonvalue", comparisonvalue);

		ConfigKey cfgKey = ConfigKeys.MESSAGE_LIST_BY_IDENTIFICATION;

		String url = ConfigUrls.getNewsUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<MessageList>(MessageList.class) {

			@Override
			public void onSuccess(MessageList object, boolean fromCache) {
				// With no callback, the reply is ignored.
				if(callback != null){
					// A null reply or a null list both become a new empty ArrayList, so a
					// successful callback never receives null; a reply with two messages yields
					// those two, and one with no list yields an empty list. No getBody step runs
					// here, unlike DynamicMessageList.
					if(object!= null&&object.getsDynamicMes()!=null){
						callback.onSuccess(object.getsDynamicMes());
					}else{
						callback.onSuccess(new ArrayList<Message>());
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback != null){
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	/**
	 * 消息列表回调
	 */
	public interface MessageListByIdentificationCallback extends ResultCallback<List<Message>> {
		
	}
}
