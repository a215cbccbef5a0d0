/*
 * Sends a notice action for a list of user ids and one notice type, and reports a Boolean outcome
 * through its own NoticeCallback interface. Unlike the DataCallback-based endpoints, the error
 * path keeps the ErrorType, so callers can tell error kinds apart.
 */
package com.zaltatro.fanxing.pro.imp.notice;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.proto.show.Fplayer;

import java.util.List;

public class UserNoticeApi extends ProtocolClient {

	public UserNoticeApi(Context context) {
		super(context);
	}
	
	
	/**
     * 发送通知
     * @param userid 用户ID列表
     * @param action 操作类型
     * @param type 通知类型
     * @param callback 返回结果回调
     */
    public void sendUserNotice(List<Integer> userid, int action, Fplayer.NoticeType type, final NoticeCallback<Boolean> callback){
		// Every id in the list is added through addAllUserIds, and action is a plain int passed on
		// as given.
		Fplayer.CUserNotice.Builder builder = Fplayer.CUserNotice.newBuilder().setType(type).addAllUserIds(userid).setAction(action);
		request(ShowUrls.notice, ConfigManager.getInstance().getValue(ShowUrls.notice), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
			
			@Override
			public void onSuccess(Boolean object) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}
			
			@Override
			public void onError(int code, String msg, ErrorType errType) {
				if (callback != null) {
					// errType is forwarded unchanged here, which is what NoticeCallback adds over
					// the two-argument onFailure used elsewhere.
					callback.onError(code, msg, errType);
				}
			}
		});
    }
    
    /** 结果回调接口
     *
     * @param <T> 结果类型
     */
    public interface NoticeCallback<T> {
        void onSuccess(T object);

        void onError(int errCode, String errMsg, ErrorType errType);
	}
}
