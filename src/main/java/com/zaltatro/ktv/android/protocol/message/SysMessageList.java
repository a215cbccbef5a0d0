/*
 * Loads system messages from a start time and returns them as a List of SysMessage taken out of
 * the SSysMessage wrapper. loadSysMessages sends the time under the startTime key and builds its
 * URL through ConfigUrls.getUrl with SYS_MESSAGE_LIST. It passes request a listener bound to
 * SSysMessage, which unwraps the list on success and forwards failures.
 */
package com.zaltatro.ktv.android.protocol.message;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.news.SSysMessage;
import com.zaltatro.dto.sing.news.SysMessage;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.List;

/**
 * 系统消息列表
 * 
 *
 */
public class SysMessageList extends KtvBaseProtocol {

	public SysMessageList(Context ct) {
		super(ct);
	}

	/**
	 * 加载系统消息列表
	 * @param time 开始时间
	 * @param callback 回调
	 */
	public void loadSysMessages(long time,final SysMessageCallback callback){
		addParam("startTime", time);

		ConfigKey cfgKey = ConfigKeys.SYS_MESSAGE_LIST;

		String url = ConfigUrls.getUrl(cfgKey);
		super.request(cfgKey, url, new JsonProtocolListener<SSysMessage>(SSysMessage.class) {

			@Override
			public void onSuccess(SSysMessage object, boolean fromCache) {
				if(callback!=null){
					// A null reply is delivered as null rather than as an empty list, so callers
					// must handle null on success, unlike MessageListByType; getSysMsg's result is
					// passed on as returned.
					callback.onSuccess(object != null ? object.getSysMsg() : null);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				if(callback!=null){
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}
	
	/**
	 * 系统消息列表回调
	 */
	public interface SysMessageCallback extends ResultCallback<List<SysMessage>> {
		
	}
}
