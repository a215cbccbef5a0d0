/*
 * Requests one page of the follow list for a kugouId. requestFollowList puts kugouId, page and
 * pageSize, logs them along with the URL configured under ConfigKeys.FOLLOW_LIST, and sends the
 * request. JsonCallback parses the reply into SGetFollowListModel for the optional
 * FollowListCallback, and failures are mapped by error type.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 获取关注列表
 */
public class FollowListProtocol extends BaseProtocol {

	public interface FollowListCallback extends ProtocolCallback<SGetFollowListModel> {
	}

	public FollowListProtocol(Context context) {
		super(context);
	}

	/**
	 * 请求关注列表
	 * 
	 * @param pageSize
	 *            分页size
	 */
	public void requestFollowList(long kugouId, int page, int pageSize,
			final FollowListCallback callback) {
		// The user is identified by the key kugouId here, not userId as in FansListProtocol, and
		// no keyword is sent.
		put("kugouId", kugouId);
		put("page", page);
		put("pageSize", pageSize);
		FxLog.info("GetFollowListProtocol", "put:" + kugouId + "," + page + "," + pageSize);
		// The URL is read from ConfigManager here for logging, and read again for the request on
		// the next line.
		FxLog.info("GetFollowListProtocol", "url:" + ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_LIST));
		super.request(ConfigKeys.FOLLOW_LIST, ConfigManager.getInstance().getString(ConfigKeys.FOLLOW_LIST), new JsonCallback<SGetFollowListModel>(SGetFollowListModel.class) {
			@Override
			public void onSuccess(SGetFollowListModel object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int code, String message, ProtocolError errType) {
				FxLog.error("failed " + message);
				if (callback != null) {
					// Server errors forward the server's message. Any other error type replaces
					// the message with a generic network-error text, and only that branch logs the
					// code and the original message.
					if (errType == ProtocolError.SERVER) {
						callback.onFail(code, message, errType);
						FxLog.info("GetFollowListProtocol", "协议里的错误描述");
					} else {
						callback.onFail(code, "网络请求错误", errType);
						FxLog.info("GetFollowListProtocol", "网络请求错误," + code + "," + message);
					}
				}
			}
		});
	}
}
