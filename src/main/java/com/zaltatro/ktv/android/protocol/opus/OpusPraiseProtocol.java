/*
 * Submits a praise for one opus and forwards the raw HashMap reply to the caller. When an event
 * name is configured, it also reports the outcome as a statistics event. The class overrides two
 * base-class hooks, returning KTV_OPUS_PRAISE and a fixed set of type strings. reportPraise reads
 * praiseEvent when the response arrives, so setPraiseEvent must have been called by then for the
 * event to be sent.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 作品评赞接口
 */
public class OpusPraiseProtocol extends KtvBaseProtocol {
	
	/**
	 * Empty by default, which makes reportPraise skip the statistics event.
	 */
	private String praiseEvent = "";
	/**
	 * Filled in the constructor with "1", "2", "5" and "6" and returned by getAllowedTypes. The
	 * same set instance is returned each time.
	 */
	private HashSet<String> praiseTypes = new HashSet<String>();
	
	public OpusPraiseProtocol(Context context) {
		super(context);
		praiseTypes.add("1");
		praiseTypes.add("2");
		praiseTypes.add("5");
		praiseTypes.add("6");
	}

	public interface OpusPraiseCallback  extends KtvResultCallback<HashMap>{
		
	}

	public void setPraiseEvent(String event) {
		praiseEvent = event;
	}

	public void submitPraise(int opusPlayerId, long opusId, int opusType,int fromType, final OpusPraiseCallback callback){
		addParam("opusPlayerId", opusPlayerId);
		addParam("opusId", opusId);
		addParam("opusType", opusType);
		addParam("fromType", fromType);
		ConfigKey configKey = ConfigKeys.OPUS_PRAISE;
		String url = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<HashMap>(HashMap.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(HashMap object, boolean fromCache) {
				// The statistics event is sent before the caller's callback, with value "1" here
				// and "0" on failure.
				reportPraise(true);
				if (callback != null) callback.onSuccess(object);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				reportPraise(false);
				if (callback != null) callback.onFail(errorCode, msg, errType);
			}
		});
	}

	private void reportPraise(boolean success) {
		if (!TextUtils.isEmpty(praiseEvent)) {
			KtvStatistics.onEvent(context,
					praiseEvent, success ? String.valueOf(1) : String.valueOf(0));
		}
	}
	
	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.KTV_OPUS_PRAISE;
	}

	@Override
	protected HashSet getAllowedTypes() {
		return praiseTypes;
	}
}
