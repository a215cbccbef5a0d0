/*
 * Fetches one page of comments for an MV. requestComments sets mvId, pageNum and a page size,
 * posts to the URL read from config at class load, and hands the parsed MvCommentListModel to the
 * callback or forwards the error unchanged. A null callback drops both outcomes.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;

public class MvCommentListRequest extends BaseProtocol {

	private final static ConfigKey commentListKey = ConfigKeys.MV_COMMENT_LIST;
	private final static String commentListUrl = ConfigManager.getInstance().getValue(commentListKey);
	
	public MvCommentListRequest(Context context) {
		super(context);
	}

	public void requestComments(Boolean isDanmu, long mvId, int pageNum, final CommentListCallback callBack) {

		putParam("mvId", mvId);	
		putParam("pageNum", pageNum);
		// isDanmu is unboxed here, so it must not be null. The danmu case asks for 100 comments
		// per page, otherwise 20.
		if (isDanmu){
			putParam("pageSize", 100);
		}
		else{
			putParam("pageSize", 20);
		}	

		super.request(commentListKey, commentListUrl, new JsonCallback<MvCommentListModel>(MvCommentListModel.class) {

			@Override
			public void onError(int errCode, String errMessage, ProtocolError errType) {
				if (callBack != null) {
					callBack.onError(errCode, errMessage, errType);
				}
			}

			@Override
			public void onSuccess(MvCommentListModel data, long svrTime) {
				if (callBack != null) {
					callBack.onSuccess(data);
				}
			}
		});
	}

	/**
	 * Reuses ProtocolCallback's success and error methods with MvCommentListModel as the data.
	 */
	public interface CommentListCallback extends ProtocolCallback<MvCommentListModel> {}
}
