/*
 * Fetches song lyric data over HTTP and hands the raw response bytes to a caller-supplied
 * LyricCallback. searchLyric checks connectivity, builds the query parameters and sends them
 * through the one HttpRequester made in the constructor. Each request's own listener stores its
 * callback in the shared callback field and then forwards to responseListener. responseListener
 * reads that field to decide who receives the bytes or the error, and turns an empty body into an
 * error.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.protocol.HttpRequester;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.Hashtable;

public class SongLyricHelper {
	private Context context;
	/** 网络请求 */
	private HttpRequester requester = null;
	private LyricCallback callback;

	public interface LyricCallback {

		public void onSuccess(byte[] data);

		public void onError(int code, String error);

	}

	public SongLyricHelper(Context context) {
		super();
		this.context = context;
		if (requester == null) {
			requester = new HttpRequester();
			// Each helper owns its requester, so the 20 * 1000 timeout set here applies to every
			// search made through it.
			requester.setTimeout( 20 * 1000);
		}
	}

	/**
	 * searchLyric 搜索歌词
	 */
	public void searchLyric(String name, long timeLenth, String hash, LyricCallback cb) {
		// Without a network the error goes straight to cb, and neither the callback field nor a
		// request is touched.
		if (!DensityUtil.isNetworkAvailable(context)) {
			if (cb != null) {
				cb.onError(-1, "no network");
			}
			return;
		}
		// Each request's listener restores its own callback before delivering its response, so
		// overlapping searches reach the caller that started them.
		this.callback = cb;
		final LyricCallback requestCallback = cb;
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("cmd", String.valueOf(200));
		param.put("keyword", name);
		// The length is scaled before sending, so a value of 215 is sent as "215000".
		param.put("timelength", String.valueOf(timeLenth * 1000));
		param.put("type", "1");
		param.put("hash", hash);
		requester.request(ConfigKeys.SONG_LYRIC, "http://mobilecdn.example/new/app/i/krc.php",
				param, new HttpRequester.ResponseListener() {

					@Override
					public void onSuccess(int code, byte[] resData) {
						// responseListener reads the callback field rather than taking a
						// parameter, so this assignment must come before the delegate call.
						callback = requestCallback;
						responseListener.onSuccess(code, resData);
					}

					@Override
					public void onError(int code, String error) {
						callback = requestCallback;
						responseListener.onError(code, error);
					}
				});
	}

	private HttpRequester.ResponseListener responseListener = new HttpRequester.ResponseListener() {

		@Override
		public void onSuccess(int code, byte[] resData) {

			FxLog.error("SongLyricHelper", "krc data len: " + (resData == null ? 0 : resData.length));
			// A null or zero-length body is reported as error -1 instead of reaching onSuccess.
			if (resData != null && resData.length > 0) {
				if (callback != null) {
					callback.onSuccess(resData);
				}
			} else {
				sendError(-1, "歌词内容为空");
			}
		}

		@Override
		public void onError(int code, String error) {
			sendError(code, error);
		}

		private void sendError(int code, String error) {
			if (callback != null) {
				callback.onError(code, error);
			}
		}
	};
}
