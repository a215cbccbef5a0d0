/*
 * Fetches one page of the interview list and passes the SGetInterviewList reply, or the error code
 * and message, to a DataCallback. The page number is the only request field that is set.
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
 * 获取专题列表
 */
public class InterviewListApi extends ProtocolClient {

	public InterviewListApi(Context context) {
		super(context);
	}

	/**
	 * @param page 页面
	 * @param callback 返回结果
	 */
	public void fetchInterviewList(int page, final DataCallback<Fstarlane.SGetInterviewList> callback) {
		// page is copied into the message unchanged and no range check is done here, so zero or
		// negative values are passed on as given.
		Fstarlane.CGetInterviewList.Builder bd = Fstarlane.CGetInterviewList.newBuilder().setPage(page);
		request(ShowUrls.interviewHistory, ConfigManager.getInstance().getValue(ShowUrls.interviewHistory), bd.build(), new ResponseHandler<Fstarlane.SGetInterviewList>(Fstarlane.SGetInterviewList.class) {
			@Override
			public void onSuccess(Fstarlane.SGetInterviewList object) {
				if(callback != null){
					callback.onSuccess(object);	
				}
			}

			@Override
			public void onError(int code, String msg, ErrorType errType) {
				if(callback != null){
					// Only the code and the message are forwarded; the ErrorType from the handler
					// is not passed on.
					callback.onFailure(code, msg);	
				}
			}
		});
	}

}
