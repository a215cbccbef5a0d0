/*
 * Sends a comment or reply on a work to the ADD_OPUS_COMMENT endpoint and returns the parsed
 * SAddOpusComment to the caller's callback. The two shorter addComment overloads fill the fields
 * they lack with 0 and delegate to the full one, which adds every field as a parameter before
 * issuing the request. An event tag set beforehand decides whether each outcome is also recorded
 * as a statistics event.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SAddOpusComment;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.HashSet;

public class AddOpusComment extends KtvBaseProtocol {
	public AddOpusComment(Context context) {
		super(context);
	}
	

	/**
	 * Empty by default, so no statistics event is sent until setEventTag supplies a non-empty tag;
	 * reportResult reads it only when the reply arrives.
	 */
	private String eventTag = "";
	
	public void setEventTag(String commentEvent){
		eventTag = commentEvent;
	}
	
	/**
	 * The instance initializer below fills this with "1", "2", "5" and "6", and the base class
	 * receives the set through getAllowedTypes.
	 */
	private HashSet<String> allowedTypes=new HashSet();

	{
		allowedTypes.add("1");
		allowedTypes.add("2");
		allowedTypes.add("5");
		allowedTypes.add("6");
	}

	public static interface AddOpusCommentCallback extends
			KtvResultCallback<SAddOpusComment> {
	}

	/**
	 * The message pages' form (016): a reply with no work owner, air time or comment source (0).
	 */
	public void addComment(long opusId, String content, long replyId, int playerId,
			int replyPlayerId, int from, AddOpusCommentCallback callback) {
		addComment(0, opusId, content, replyId, playerId, replyPlayerId, from, 0, 0, callback);
	}

	/**
	 * Passes 0 for airTime and forwards the work owner and comment source unchanged to the full
	 * overload.
	 */
	public void addComment(int opusPlayerId, long opusId, String content,
			long replyId, int playerId, int replyPlayerId, int from,
			int commentSource, AddOpusCommentCallback callback) {
		addComment(opusPlayerId, opusId, content, replyId, playerId,
				replyPlayerId, from, 0, commentSource, callback);
	}

	/**
	 * Each argument becomes a parameter, including zeros passed in by the shorter overloads, and
	 * all of them are added before super.request so the request carries them.
	 */
	public void addComment(int opusPlayerId, long opusId, String content,
			long replyId, int playerId, int replyPlayerId, int from,
			int airTime, int commentSource, AddOpusCommentCallback callback) {
		addParam("opusId", opusId);
		addParam("content", content);
		addParam("replyId", replyId);
		addParam("playerId", playerId);
		addParam("from", from);
		addParam("replyPlayerId", replyPlayerId);
		addParam("airTime", airTime);
		addParam("commentSource", commentSource);
		addParam("opusPlayerId", opusPlayerId);

		ConfigKey configKey = ConfigKeys.ADD_OPUS_COMMENT;
		String url = ConfigUrls.getUrl(configKey);
		super.request(configKey, url, new JsonProtocolListener<SAddOpusComment>(
				SAddOpusComment.class) {

			@Override
			public void onSuccess(SAddOpusComment object, boolean fromCache) {
				reportResult(true);
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType errType) {
				// 此类错误不计入失败统计
				if (errType != ErrorType.NOT_REPORTED) {
					reportResult(false);
				}
				// The caller hears of every failure, including NOT_REPORTED errors that skip the
				// statistics event.
				if (callback != null) {
					callback.onFail(errorCode, msg, errType);
				}
			}
		});
	}

	/**
	 * Sends eventTag with "1" on success or "0" on failure; a null or empty tag sends nothing,
	 * because TextUtils.isEmpty treats both as empty.
	 */
	private void reportResult(boolean success) {
		if (!TextUtils.isEmpty(eventTag)) {
			KtvStatistics.onEvent(mContext, eventTag,
					success ? "1" : "0");
		}
	}
	

    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.ADD_OPUS_COMMENT;
    }


    @Override
    protected HashSet getAllowedTypes() {
        return allowedTypes;
    }
}
