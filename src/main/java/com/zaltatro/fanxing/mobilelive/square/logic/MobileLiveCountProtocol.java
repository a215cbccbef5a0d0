/*
 * Fetches a numeric count for a room and user over GET and hands it to a ResultCallback as an
 * Integer. The constructor switches the protocol to GET, fetchCount adds the room and user ids,
 * and the URL is read from the configuration under the same key that is passed to request. The
 * JSON response is parsed with Gson into CountResult, whose single field holds the count.
 */
package com.zaltatro.fanxing.mobilelive.square.logic;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 获取手机直播计数值
 */
public class MobileLiveCountProtocol extends BaseProtocol {

	private final static String TAG = MobileLiveCountProtocol.class.getSimpleName();

	public MobileLiveCountProtocol(Context context) {
		super(context);
		// 引用 Hack 类，供热修复使用
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		setUseGet(true);
	}

	/**
	 * 发起请求
	 */
	public void fetchCount(final int kugouId, final int roomId, final ResultCallback<Integer> callback) {
		addParam("roomId", roomId);
		addParam("kugouId", kugouId);
		super.request(ConfigKeys.MOBILE_LIVE_COUNT, ConfigManager.getInstance().getConfig(ConfigKeys.MOBILE_LIVE_COUNT),
				new JsonCallback<String>(String.class) {
			@Override
			public void handleSuccess(String result, long time) {
				// With no callback the response is neither parsed nor logged.
				if (callback != null) {
					LogUtil.debug(TAG, "MobileLiveProtocal --> success" + result);
					Gson gson = new Gson();
					// Parsing runs outside the try, so malformed JSON propagates out of
					// handleSuccess. An empty body makes Gson return null, so getCount throws
					// inside the try and the callback is never told. Exceptions thrown by
					// onSuccess itself are also swallowed here.
					CountResult countResult = gson.fromJson(result, CountResult.class);
					try {
						LogUtil.debug(TAG, "MobileLiveProtocal --> success" + kugouId + ":" + countResult.getCount());
						callback.onSuccess(countResult.getCount());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void handleFail(int errorCode, String errorMessage, ProtocolError error) {
				// Failures are passed on with the server code and message unchanged.
				if (callback != null) {
					LogUtil.debug(TAG, TAG + "--> fail" + errorMessage + error);
					callback.onFail(errorCode, errorMessage);
				}
			}

		});
	}

	class CountResult {
		// 字段名即 JSON 键名，由 Gson 按名解析
		int a;

		public int getCount() {
			return a;
		}
	}
}
