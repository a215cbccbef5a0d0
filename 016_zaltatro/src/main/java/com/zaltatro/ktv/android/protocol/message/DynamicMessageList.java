/*
 * Fetches the interactive message list for a time window and page size, and resolves each
 * message's body before handing the list on. loadDynamicMessages adds four parameters and takes
 * its URL from the DYNAMIC_MESSAGE_LIST key, which it also passes to request. The listener passed
 * to request is bound to MessageList; it forwards failures unchanged and, on success, walks the
 * returned messages before calling back.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.MessageList;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.List;

/**
 * 动态消息列表
 * 
 *
 */
public class DynamicMessageList extends KtvBaseProtocol {

	public DynamicMessageList(Context ct) {
		super(ct);
	}

	/**
	 * 加载互动消息列表
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param pageSize 每页条数
	 * @param loadMesType 消息类型
	 * @param callBack 回调
	 */
	@SuppressWarnings("unchecked")
	public void loadDynamicMessages(long startTime,long endTime,
			int pageSize,String loadMesType,DynamicMessageCallback callBack){
		addParam("startTime", startTime);
		addParam("endTime", endTime);
		// The wire key is lowercase "pagesize", not the Java parameter name.
		addParam("pagesize", pageSize);
		addParam("loadMesType", loadMesType);

		ConfigKey cfgKey = ConfigKeys.DYNAMIC_MESSAGE_LIST;

		String url = ConfigUrls.getNewsUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<MessageList>(MessageList.class) {

			@Override
			public void onSuccess(MessageList object, boolean fromCache) {
				// onSuccess relies on a non-null object, since toString and getsDynamicMes are
				// called on it directly.
				LogUtil.debug(object.toString());
				List<Message> msgs=object.getsDynamicMes();
				// A null list counts as size 0, so the loop is skipped and the callback still gets
				// the object as received; with three messages, size is 3 and each message's action
				// selects the class given to getBody.
				int size=msgs==null?0:msgs.size();
				// 按消息动作类型解析每条消息的消息体
				for(int i=0;i<size;i++){
					Message msg=msgs.get(i);
					// getBody's return value is discarded, so this line matters only for its
					// effect on msg; it runs before callBack.onSuccess, so the receiver sees
					// messages already processed.
					msg.getBody(MessageType.getClass(msg.getAction()));
				}

				// callBack is used without a null check, so callers must pass a non-null callback.
				callBack.onSuccess(object);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				callBack.onFail(errorCode, msg, errType);
			}
		});
	}

	/**
	 * 消息列表回调
	 */
	public interface DynamicMessageCallback extends ResultCallback<MessageList> {
	}
}
