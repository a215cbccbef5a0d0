/*
 * Sends a praise for an opus and returns the server's reply as a raw HashMap, since no typed
 * response class is used. Like AddOpusComment, it can report the outcome to statistics under an
 * event name set through setPraiseEvent. Unlike AddOpusComment, it reports every failure here,
 * cancels included.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashMap;

/**
 * 赞作品
 * 
 */
public class OpusPraise extends KtvBaseProtocol {
    /**事件*/
    private String praiseEvent = "";

    public OpusPraise(Context context) {
        super(context);
    }

	/**
	 * An empty or null name turns reporting off, because reportPraiseEvent checks it with
	 * TextUtils.isEmpty.
	 */
	public void setPraiseEvent(String praiseEvent) {
		this.praiseEvent = praiseEvent;
	}

	/**
	 * The callback receives a raw HashMap, so its keys and value types are whatever the JSON
	 * listener produced, and callers must cast what they read.
	 */
	public interface OpusPraiseCallback extends ResultCallback<HashMap> {
    }

    public void praiseOpus(long opusId, int opusType, int fromType, OpusPraiseCallback callback) {
        addParam("opusId", opusId);
        addParam("opusType", opusType);
        addParam("fromType", fromType);

        ConfigKey key = ConfigKeys.OPUS_PRAISE;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<HashMap>(HashMap.class) {

            @Override
            public void onSuccess(HashMap object, boolean fromCache) {
            	// The event is reported before the callback runs, so it is sent even if the
            	// callback throws.
            	reportPraiseEvent(true);
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
            	// There is no ErrorType check here, so a cancelled praise is reported with value
            	// "0" just like any other failure.
            	reportPraiseEvent(false);
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }

        });
    }

    /**点赞事件上报*/
    private void reportPraiseEvent(boolean isSuccess) {
		if (!TextUtils.isEmpty(praiseEvent)) {
			KtvStatistics.onEvent(context, praiseEvent, isSuccess ? "1" : "0");
		}
	}
}
