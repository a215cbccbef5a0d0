/*
 * Fetches one page of messages of a given type between a start and an end time, and delivers them
 * as a plain List of Message. loadMessagesByType adds four parameters and takes its URL from the
 * MESSAGE_LIST_BY_TYPE key, which it also passes to request. A listener bound to MessageList
 * unwraps the list on success and forwards failures unchanged.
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
 * 动态消息列表
 * 
 *
 */
public class MessageListByType extends KtvBaseProtocol {

	public MessageListByType(Context ct) {
		super(ct);
	}

	/**
	 * 加载指定类型的消息列表
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param type 消息类型
	 * @param pageSize 每页条数
	 * @param callback 回调
	 */
	@SuppressWarnings("unchecked")
	public void loadMessagesByType(long startTime, long endTime, String type,
			int pageSize, final MessageListByTypeCallback callback) {
		addParam("startTime", startTime);
		addParam("endTime", endTime);
		addParam("type", type);
		// The page size goes out under lowercase "pagesize", the same key DynamicMessageList uses.
		addParam("pagesize", pageSize);

		ConfigKey cfgKey = ConfigKeys.MESSAGE_LIST_BY_TYPE;

		String url = ConfigUrls.getNewsUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<MessageList>(MessageList.class) {

			@Override
			public void onSuccess(MessageList object, boolean fromCache) {
				// A null callback means the reply is dropped.
				if(callback != null){
					// A null reply or a null list becomes a new empty ArrayList, so success never
					// delivers null; messages are passed through without the getBody step that
					// DynamicMessageList performs.
					if(object != null && object.getsDynamicMes()!=null){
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
	public interface MessageListByTypeCallback extends ResultCallback<List<Message>> {
		
	}
}
