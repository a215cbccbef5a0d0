/*
 * Resolves a room's stream addresses. A cached entry is delivered at once; otherwise a URL is
 * built from the configured host and stream settings and sent through HttpClient. A successful
 * JSON reply is parsed into LiveStreamInfo, handed to the callback and then cached. Response code
 * 7 instead triggers a logout broadcast and token handling. Outcomes reach the caller through
 * Callback, whose onError carries a numeric code, a message and a ProtocolError kind.
 */
package com.zaltatro.fanxing.pro.getstream;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.entity.TokenInvaidEvent;
import com.zaltatro.fanxing.util.NetworkUtil;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 流地址请求类
 * 
 * 
 */
public class StreamAddrFetcher {

	public interface Callback {

		void onNoNetwork();

		void onError(int errCode, String errMsg, ProtocolError errorCode);

		void onSuccess(LiveStreamInfo liveStreamInfo);
	}

	/**
	 * 获取流地址
	 */
	public static void fetchStreamAddr(final Context context, final int roomType, final long roomId,
			final Callback callback) {
		LiveStreamInfo streamInfo = getCache(roomId, roomType);
		// A cache hit returns synchronously, before any network check, but only when a callback is
		// present to receive it.
		if (streamInfo != null && callback != null) {
			Logger.debug("LiveRoom_GetStream", "找到可用的缓存，直接使用，addr->%s" + streamInfo.getStreamName());
			callback.onSuccess(streamInfo);
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onNoNetwork();
			}
			return;
		}

		String host = StreamConfig.getLiveStreamHost();
		// Reported as code -1, distinct from -2 for missing data and -3 for a parse failure.
		if (host == null) {
			if (callback != null) {
				callback.onError(-1, "获取流地址失败", ProtocolError.REQUEST_ERROR);
			}
			return;
		}
		if (!host.endsWith("/")) {
			host += "/";
		}

		String server = host;
		if (!server.startsWith("http://")) {
			server = "http://" + server;
		}

		int netType = NetworkUtils.getNetworkTypeCode(context);
		// roomType doubles as the position argument, so 1 selects the PC protocol setting and 2
		// the mobile one.
		int protocol = StreamConfig.getStreamProtocol(roomType);

		StringBuilder sb = new StringBuilder();
		sb.append(server).append(StreamConfig.getPlatformId()).append("/").append(netType).append("/").append("live/")
				.append("instantService/").append("getInstantAddr/").append("json/").append(roomId).append("/")
				.append(roomType).append("/").append(protocol).append("/").append(StreamConfig.getAppName()).append("/")
				.append(StreamConfig.getClientId());

		HttpClient client = new HttpClient();
		client.request(null, sb.toString(), null, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(int code, String responseString) {
				Logger.debug("LiveRoom_GetStream", "onSuccess() called with: status = [" + code + "], responseString = ["
						+ responseString + "]");
				if (callback == null) {
					return;
				}

				JSONObject object;
				try {
					object = new JSONObject(responseString);
					int responseCode = object.optInt("responseCode", -1);
					if (responseCode == 0) {
						JSONObject dataObj = object.optJSONObject("data");
						if (dataObj != null) {
							// Parsed with the same protocol value sent in the URL, which
							// chooseProtocol then maps.
							LiveStreamInfo streamInfo = parseStreamInfo(dataObj, StreamConfig
									.getStreamProtocol(roomType));
							callback.onSuccess(streamInfo);
							// Cached after the callback runs; putCache skips it when no stream
							// name is present.
							putCache(roomId, roomType, streamInfo);
						} else {
							callback.onError(-2, "data字段为空", ProtocolError.REQUEST_ERROR);
						}
					} else if (responseCode == 7) {
						// 帐号过期的问题
						Intent userLogoutIntent = new Intent("com.zaltatro.android.user_logout");
						BroadcastHelper.sendBroadcast(userLogoutIntent);
						// No callback method is invoked for this code.
						handleTokenInvalid(context);
					} else {
						String message = object.optString("responseMsg", "获取流地址失败");
						callback.onError(responseCode, message, ProtocolError.SERVER_ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onError(-3, "数据解析失败", ProtocolError.REQUEST_ERROR);
				}
			}

			@Override
			public void onFailure(int code, String responseString) {
				Logger.debug("LiveRoom_GetStream", "onFailure() called with: code = [" + code + "], errMsg = ["
						+ responseString + "]");
				if (callback != null) {
					// HTTP-level failures pass the transport code with an empty message.
					callback.onError(code, "", ProtocolError.REQUEST_ERROR);
				}
			}
		});
	}

	public static LiveStreamInfo parseStreamInfo(JSONObject object, int modeType) {
		int chooseProtocol = StreamConfig.chooseProtocol(modeType);
		return LiveStreamInfo.newInstance(object, chooseProtocol);
	}

	/**
	 * Auto-login is attempted by broadcast when it is allowed and a context exists; otherwise a
	 * TokenInvaidEvent is posted on the default EventBus.
	 */
	public static void handleTokenInvalid(Context context) {
		if (CommonSettings.getInstance().canAutoLogin() && context != null) {
			Intent intent = new Intent("com.zaltatro.android.autu_login");
			BroadcastHelper.sendBroadcast(intent);
		} else {
			EventBus.getDefault().post(new TokenInvaidEvent());
		}
	}

	private static void putCache(long roomId, int roomType, LiveStreamInfo info) {
		// getStreamName falls back to stream, so an entry is cached when either name is set.
		if (info == null || TextUtils.isEmpty(info.getStreamName())) {
			return;
		}
		StreamAddrCache.INSTANCE.put(roomId, roomType, info);
	}

	private static LiveStreamInfo getCache(long roomId, int roomType) {
		return StreamAddrCache.INSTANCE.get(roomId, roomType);
	}
}
