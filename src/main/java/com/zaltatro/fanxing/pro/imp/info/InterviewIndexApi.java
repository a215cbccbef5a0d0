/*
 * Requests the interview index for one user id and relays the SGetInterviewIndex reply, or the
 * error, to a DataCallback. It does this through the request method inherited from ProtocolClient
 * and an anonymous ResponseHandler.
 */
package com.zaltatro.fanxing.pro.imp.info;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fstarlane;

/**
 * 获取专题首页信息
 */
public class InterviewIndexApi extends ProtocolClient {

	public InterviewIndexApi(Context context) {
		super(context);
	}

	/**
	 * @param userId 用户id
	 * @param callback 返回结果
	 */
	public void fetchInterviewIndex(int userId, final DataCallback<Fstarlane.SGetInterviewIndex> callback) {
		Fstarlane.CGetInterviewIndex.Builder bd = Fstarlane.CGetInterviewIndex.newBuilder().setUserId(userId);
		// The interviewBanner key is passed directly and is also used as the ConfigManager lookup
		// key, so changing it changes both arguments together.
		request(ShowUrls.interviewBanner, ConfigManager.getInstance().getValue(ShowUrls.interviewBanner), bd.build(), new ResponseHandler<Fstarlane.SGetInterviewIndex>(Fstarlane.SGetInterviewIndex.class) {
			@Override
			public void onSuccess(Fstarlane.SGetInterviewIndex object) {
				// A null callback is allowed: the request is still made and its result is simply
				// discarded.
				if(callback != null){
					callback.onSuccess(object);	
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType errType) {
				if(callback != null){
					callback.onFailure(code, msg);	
				}
			}
		});
	}
}
