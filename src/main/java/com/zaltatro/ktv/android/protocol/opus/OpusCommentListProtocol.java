/*
 * Fetches a page of comments for one opus and reports the outcome both to the caller and to
 * CoinLoadingHelper. fetchCommentList sends opusId, pageSize, lastCommentId, lastTime and type. It
 * then unwraps the SGetOpusCommentList response to its comment list before calling back.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.SGetOpusCommentList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.helper.CoinLoadingHelper;

import java.util.List;

/**
 * 作品的评语
 */
public class OpusCommentListProtocol extends KtvBaseProtocol {

	public OpusCommentListProtocol(Context context) {
		super(context);
	}

	/**
	 * The callback receives only the List<CommentData> extracted in onSuccess, not the full
	 * response object.
	 */
	public interface OpusCommentListCallback extends KtvResultCallback<List<CommentData>>{
		
	}

	public void fetchCommentList(long opusId, int pageSize, long lastCommentId, long lastTime, int type, final OpusCommentListCallback callback){
		addParam("opusId", opusId);
		addParam("pageSize", pageSize);
		addParam("lastCommentId", lastCommentId);
		addParam("lastTime", lastTime);
		addParam("type", type);
		ConfigKey configKey = ConfigKeys.OPUS_COMMENT_LIST;
		String requestUrl = ConfigUrls.getKtvUrl(configKey);
		super.request(configKey, requestUrl, new JsonProtocolListener<SGetOpusCommentList>(SGetOpusCommentList.class) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SGetOpusCommentList object, boolean fromCache) {
				// Only the comment list reaches the caller; the other fields of
				// SGetOpusCommentList are discarded here.
				List<CommentData> list = object.getCommentList();
				if (callback != null) callback.onSuccess(list);
				// The report is sent after the callback. It uses the same code, 10027, as
				// reportFail on the failure path, so both outcomes carry one code.
				CoinLoadingHelper.reportSuccess(context, 10027);
			}

			public void onFail(int errorCode, String msg, ErrorType errType) {
				if (callback != null) callback.onFail(errorCode, msg, errType);
				CoinLoadingHelper.reportFail(context, 10027);
			}
		});
	}
	
}
