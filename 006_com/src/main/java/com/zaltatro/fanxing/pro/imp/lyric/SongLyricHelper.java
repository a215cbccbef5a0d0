/*
 * Fetches raw krc lyric bytes for a song in one step, from a keyword, a time length and a hash.
 * searchKrc checks the keyword, the network and online mode, then requests a fixed endpoint
 * through an HttpRequester with a byte callback. responseHandler passes any non-empty body
 * straight to KrcCallback without parsing it. As in the other lyric classes, the callback is a
 * field set on each call and read by the single shared handler, so only the most recent call's
 * callback receives replies.
 */
package com.zaltatro.fanxing.pro.imp.lyric;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.protocol.HttpRequester;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.Hashtable;

public class SongLyricHelper {

	private HttpRequester requester = null;
	private Context context;
	private KrcCallback callback;

	public SongLyricHelper(Context context) {
		this.context = context;
		if (requester == null) {
			requester = new HttpRequester();
			requester.setTimeout(20 * 1000);
		}
	}

	/**
	 * 搜索歌词详细信息
	 * 
	 * @param hash 歌曲hash
	 * @param cb
	 */
	public void searchKrc(String keyword, long timelength, String hash, KrcCallback cb) {
		this.callback = cb;
		if (TextUtils.isEmpty(keyword)) {
			notifyFailure(callback, -1, "搜索关键字有误", ProtocolError.LOCAL);
			return;
		}
		if (!DensityUtil.isNetworkAvailable(context)) {
			notifyFailure(callback, -2, "网络状态不佳，请联网重试", ProtocolError.LOCAL);
			return;
		}

		if (!UserEnvironment.isOnlineMode()) {
			// 自己当前所在线程是main
			if (Looper.getMainLooper() == Looper.myLooper()) { 
				NetworkUtils.showOfflineTip(context);
				notifyFailure(callback, -3, "", ProtocolError.LOCAL);
				return;
			}
		}
		String url = "http://mobilecdn.zaltatro.com/new/app/i/krc.php";
		ConfigKey cfgKey = ConfigKeys.KRC_SEARCH;

		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("cmd", String.valueOf(200));
		params.put("keyword", keyword);
		// timelength is multiplied by 1000 before sending; for example, 215 becomes "215000". cmd
		// is sent as "200".
		params.put("timelength", String.valueOf(timelength * 1000));
		params.put("type", "1");
		params.put("hash", hash);

		requester.request(cfgKey, url, params, responseHandler);
	}
	
	private HttpRequester.ByteCallback responseHandler = new HttpRequester.ByteCallback() {

		
		public void onSuccess(int status, byte[] data) {
		    // The status argument is not checked here, so only the body length decides the
		    // outcome. An empty or null body fails with -1 as a SERVER error, the same code the
		    // empty-keyword check uses as LOCAL.
		    Logger.d("SongLyricHelper", "krc data len: " + (data == null ? 0 : data.length));
			if (data == null || data.length <= 0) {
				notifyFailure(callback, -1, "歌词内容为空", ProtocolError.SERVER);
			} else {
				if (callback != null) {
					callback.onLyricData(data);
				}
			}
			
		}

		
		public void onFailure(int status, String errMsg) {
			notifyFailure(callback, status, errMsg, ProtocolError.SERVER);
		}

	};

	private void notifyFailure(KrcCallback callback, int errorCode, String msg,
			ProtocolError type) {
		if (callback != null) {
			callback.onFailure(errorCode, msg, type);
		}
	}

	public static interface KrcCallback {
		void onFailure(int errorCode, String msg, ProtocolError type);

		/**
		 * 得到krc歌词数据
		 * 
		 * @param krcData
		 */
		void onLyricData(byte[] krcData);
	}
}
