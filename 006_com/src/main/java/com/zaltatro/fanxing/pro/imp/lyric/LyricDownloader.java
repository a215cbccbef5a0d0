/*
 * Downloads lyric data for a chosen lyric id and access key. download checks the input, the
 * network and online mode, reporting each failure through notifyFailure with a negative code, then
 * sends fixed parameters to the lyrics endpoint through an HttpRequester. The shared
 * responseHandler unwraps and parses the JSON reply, checks the format and content, decodes the
 * content with CodecUtil and delivers the bytes through LyricCallback. Because the callback is
 * held in a field that responseHandler reads, a second download started before the first reply
 * arrives sends both replies to the newer callback.
 */
package com.zaltatro.fanxing.pro.imp.lyric;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.protocol.HttpRequester;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.Hashtable;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 下载歌词详细信息
 *
 */
public class LyricDownloader {

	private HttpRequester requester = null;
	private Context context;
	private LyricCallback callback;

	public LyricDownloader(Context context) {
		this.context = context;
		// The field initializer has already run, so this check passes and every instance gets its
		// own requester with a 20000 timeout.
		if (requester == null) {
			requester = new HttpRequester();
			requester.setTimeout(20 * 1000);
		}
	}


	public void download(String id, String accesskey,	LyricCallback cb) {
		// 下载歌词
		this.callback = cb;
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accesskey)) {
			notifyFailure(callback, -1, "下载歌词参数有误", ProtocolError.LOCAL);
			return;
		}

		if (!DensityUtil.isNetworkAvailable(context)) {
			notifyFailure(callback, -2, "网络状态不佳，请联网重试", ProtocolError.LOCAL);
			return;
		}

		// Offline mode only fails early on the main thread, where the offline tip can be shown;
		// when download is called from another thread, the request goes ahead while offline.
		if (!UserEnvironment.isOnlineMode()) {
			// 自己当前所在线程是main
			if (Looper.getMainLooper() == Looper.myLooper()) { 
				NetworkUtils.showOfflineTip(context);
				notifyFailure(callback, -3, "", ProtocolError.LOCAL);
				return;
			}
		}
		String url = "http://lyrics.zaltatro.com/download";
		ConfigKey cfgKey = ConfigKeys.LYRIC_DOWNLOAD;

		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("client", "mobi");
		params.put("fmt", "krc");
		params.put("ver", "1");
		params.put("id", id); 
		params.put("accesskey", accesskey);
		params.put("charset", "");
		
		requester.request(cfgKey, url, params, responseHandler);
	}

	private HttpRequester.StringCallback responseHandler = new HttpRequester.StringCallback() {
		
		public void onSuccess(int http_status, String content) {
			if (http_status != 200) {
				notifyFailure(callback, http_status, "",
						ProtocolError.SERVER);
				return;
			}
			String tempContent = content;

			try {
				// If the body is a quoted JSON string, nextValue yields the unquoted text; if it
				// is an object, toString serialises it again. Either way, the JSONObject below
				// receives plain object text.
				tempContent = new JSONTokener(content).nextValue().toString();
			} catch (Exception e) {
				// 无法解析时沿用原始内容
			}

			try {
				JSONObject jsObj = new JSONObject(tempContent);
				// optInt gives 0 when status is missing, which takes the else branch and reports
				// code 0.
				int status = jsObj.optInt("status");

				if (status == 200) {// success
					String fmt = jsObj.optString("fmt");
					String krcContent = jsObj.optString("content");
					if (TextUtils.isEmpty(fmt) || !"krc".equals(fmt)) {
						notifyFailure(callback, -6, "歌词文件格式错误", ProtocolError.SERVER);
						return;
					}
					if (TextUtils.isEmpty(krcContent)) {
						notifyFailure(callback, -7, "歌词内容为空", ProtocolError.SERVER);
						return;
					}
					byte[] krcbyte = CodecUtil.decode(krcContent);
					if (krcbyte == null || krcbyte.length == 0) {
						notifyFailure(callback, -8, "歌词内容错误", ProtocolError.SERVER);
						return;
					}
					if (callback != null) {
						callback.onLyricData(krcbyte);
					}
				} else {
					int errorCode = status;
					String errorInfo = jsObj.optString("info");
					notifyFailure(callback, errorCode, errorInfo,
							ProtocolError.SERVER);
				}
			} catch (Exception e) {
				// Any parse or decode exception maps to -5 with ProtocolError.SERVER.
				notifyFailure(callback, -5, "下载歌词失败",
						ProtocolError.SERVER);
			}

		}

		public void onFailure(int http_status, String errMsg) {
			notifyFailure(callback, http_status, errMsg, ProtocolError.SERVER);
		}

	};

	private void notifyFailure(LyricCallback callback, int errorCode, String msg,
			ProtocolError type) {
		if (callback != null) {
			callback.onFailure(errorCode, msg, type);
		}
	}

	public static interface LyricCallback {
		void onFailure(int errorCode, String msg, ProtocolError type);
		/**
		 * 
		 * @param krcData	krc歌词数据
		 */
		void onLyricData(byte[] krcData);
	}
}
