/*
 * Asks whether a user has a live notice set. queryNotice sends the user id and the show type's
 * value through BaseProtocol.request. It reads isNotice from the raw reply and reports it as an
 * Integer.
 */
package com.zaltatro.fanxing.pro.imp.notice;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.ShowType;

import org.json.JSONObject;

/**
 * 　@desc 查询是否预约了直播
 */
public class NoticeQuery extends BaseProtocol {

	public NoticeQuery(Context context) {
		super(context);
	}

	public void queryNotice(int userId, ShowType type, final ResultCallback<Integer> callback) {
		putParam("userId", userId);
		putParam("type", type.getValue());
		super.request(ConfigKeys.QUERY_NOTICE, ConfigManager.getInstance().getString(ConfigKeys.QUERY_NOTICE),
				new JsonCallback<String>(String.class) {
					@Override
					public void onSuccess(String object, long times) {
						try {
							if (callback != null) {
								JSONObject json = new JSONObject(object);
								// optInt gives 0 when isNotice is absent, and a reply that is not
								// a JSON object also ends in onSuccess(0) through the catch below.
								callback.onSuccess(json.optInt("isNotice"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (callback != null) {
								callback.onSuccess(0);
							}
						}
					}

					@Override
					public void onError(int errCode, String errMsg, ProtocolError errType) {
						if (callback != null) {
							callback.onError(errCode, errMsg);
						}
					}
				});
	}
}
