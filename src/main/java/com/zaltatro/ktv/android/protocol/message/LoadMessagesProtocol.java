/*
 * Loads one page of messages between a start and end time, filtered by a loadMesType string, and
 * hands back the whole MessageList wrapper. loadMessages adds four parameters, builds the URL from
 * the LOAD_MESSAGES key with ConfigUrls.getNewsUrl, and calls request with a listener that decodes
 * a MessageList. Before the callback runs, the listener walks the inner list and calls getBody on
 * each message with the class that MessageType.getClass maps from its action.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.MessageList;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

import java.util.List;

/**
 * 加载消息
 */
public class LoadMessagesProtocol extends KtvBaseProtocol {

	public LoadMessagesProtocol(Context context) {
		super(context);
	}

	public void loadMessages(long startTime, long endTime, int pageSize,
			String loadMesType, final LoadMessagesCallback callBack) {

		addParam("startTime", startTime);
		addParam("endTime", endTime);
		addParam("pagesize", pageSize);
		addParam("loadMesType", loadMesType);

		String url = ConfigUrls.getNewsUrl(ConfigKeys.LOAD_MESSAGES);
		request(ConfigKeys.LOAD_MESSAGES, url, new JsonProtocolListener<MessageList>(
				MessageList.class) {
			{
				System.out.println(Hack.class);
			}

			@Override
			public void onSuccess(MessageList object, boolean fromCache) {

				// A null response is logged as "null" and passed on.
				LogUtil.debug(String.valueOf(object));

				List<Message> list = object != null ? object.getsDynamicMes() : null;
				// count is 0 for a null wrapper or a null list, so the loop is skipped and
				// callBack still gets the object, which may be null; a list of 3 runs i = 0, 1, 2.
				// callBack has no null check here.
				int count = (list == null ? 0 : list.size());
				for (int i = 0; i < count; i++) {

					Message message = list.get(i);
					// parse each message body according to its action type
					message.getBody(MessageType.getClass(message.getAction()));
				}
				callBack.onSuccess(object);
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				callBack.onFail(errorCode, msg, errType);
			}

		});
	}

	public interface LoadMessagesCallback extends
			KtvResultCallback<MessageList> {

	}
}
