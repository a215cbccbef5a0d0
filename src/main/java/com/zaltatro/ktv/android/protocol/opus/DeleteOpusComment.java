/*
 * Asks the DELETE_OPUS_COMMENT endpoint to remove one comment from a work, identified by the work
 * id and the comment id. The parsed SDelOpusComment or the failure details go to the callback, and
 * a null callback drops both.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SDelOpusComment;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;

public class DeleteOpusComment extends KtvBaseProtocol {

	public DeleteOpusComment(Context context) {
		super(context);
	}

	// 删除作品评论
	public static interface DeleteOpusCommentCallback extends
			KtvResultCallback<SDelOpusComment> {
	}

	public void deleteComment(long opusId, long commentId,
			final DeleteOpusCommentCallback callback) {
		// Both ids are added before super.request so they travel with it; this method does not
		// check that either id is positive.
		addParam("opusId", opusId);
		addParam("commentId", commentId);

		ConfigKey configKey = ConfigKeys.DELETE_OPUS_COMMENT;
		String url = ConfigUrls.getUrl(configKey);

		super.request(configKey, url,
				new JsonProtocolListener<SDelOpusComment>(
						SDelOpusComment.class) {

					@Override
					public void onSuccess(SDelOpusComment object,
							boolean fromCache) {
						if (callback != null) {
							callback.onSuccess(object);
						}
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType errorType) {
						if (callback != null) {
							callback.onFail(errorCode, msg, errorType);
						}
					}

				});

	}

}
