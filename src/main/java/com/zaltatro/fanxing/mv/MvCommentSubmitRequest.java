/*
 * Posts a comment on an MV. submitComment puts mvId and content, adds replyCommentId only when it
 * is nonzero, then sends to the URL read from config at class load. The server's String reply and
 * server time go to SubmitCallback.onSuccess; errors are forwarded unchanged, and a null callback
 * ignores both.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class MvCommentSubmitRequest extends BaseProtocol {

	private final static ConfigKey commentKey = ConfigKeys.MV_SUBMIT_COMMENT;
	private final static String commentUrl = ConfigManager.getInstance().getValue(commentKey);
	
	public MvCommentSubmitRequest(Context context) {
		super(context);
	}

	public void submitComment(long mvId, String content, long replyCommentId,
			final SubmitCallback callBack) {

		putParam("mvId", mvId);
		putParam("content", content);
		// 0 means no reply target: the request then carries no replyCommentId parameter at all.
		if(replyCommentId != 0)
		  putParam("replyCommentId", replyCommentId);

		super.request(commentKey, commentUrl, new JsonCallback<String>(String.class) {

			@Override
			public void onError(int errCode, String errMessage, ProtocolError errType) {
				if (callBack != null) {
					callBack.onError(errCode, errMessage, errType);
				}
			}

			@Override
			public void onSuccess(String data, long svrTime) {
				if (callBack != null) {
					callBack.onSuccess(data, svrTime);
				}
			}
		});
	}

	public interface SubmitCallback {
		
		void onSuccess(String m, long svrTime);
		void onError(int errCode, String errMessage, ProtocolError errType);
	}
}
