/*
 * Sends one comment id to the MV comment endpoint and reports only whether the call succeeded. The
 * Boolean body is parsed but never read, so a false reply still reaches the caller's onSuccess.
 * Failures pass status, message and error type through unchanged.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class CommentRequest extends BaseRequest {
	
	public interface CommentCallback {
		
		public void onSuccess();
		
		public void onError(int status, String msg, ProtocolError errType);
	}
	
	private static final ConfigKey commentConfigKey = ConfigKeys.MV_COMMENT;
	
	/**
	 * Resolved once when the class loads. The key and the URL it maps to always travel together
	 * into BaseRequest.request.
	 */
	private static final String commentUrl = ConfigManager.getInstance().getConfig(
			commentConfigKey);

	public CommentRequest(Context context) {
		super(context);
	}

	public void requestComment(long commentId, final CommentCallback cb) {
		addParam("commentId", commentId);
		super.request(commentConfigKey, commentUrl,
				new JsonCallback<Boolean>(Boolean.class) {

					@Override
					public void onSuccess(Boolean object, long times) {
						if (cb != null) {
							cb.onSuccess();
						}
					}

					@Override
					public void onFailure(int status, String msg, ProtocolError errType) {
						if (cb != null) {
							cb.onError(status, msg, errType);
						}
					}
				});
	}

}
