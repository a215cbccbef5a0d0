package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.util.Base64;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.framework.common.net.HttpRequester;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Downloads a lyric file by the id and access key that the lyric search gave: the lyric server
 * answers {"status":200,"content":"<the file in Base64>"}.
 */
public class LyricDownloadProtocol extends KtvBaseProtocol {

	public interface LyricDownloadCallback {
		void onSuccess(byte[] content);

		void onFail(int errorCode, String msg, ErrorType type);
	}

	public LyricDownloadProtocol(Context context) {
		super(context);
	}

	public void downloadLyric(String id, String accesskey, final LyricDownloadCallback callback) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("id", id);
		params.put("accesskey", accesskey);
		params.put("fmt", "krc");
		ConfigKey key = ApiUrls.lyricDefaultUrl;
		dataContainer.request(key, ConfigUrls.getUrl(key), params, new HttpRequester.NetworkCallback() {
			@Override
			public void onResponse(int status, String content) {
				try {
					JSONObject json = new JSONObject(content);
					byte[] file = Base64.decode(json.optString("content"), Base64.DEFAULT);
					if (json.optInt("status") != 200 || file.length == 0) {
						callback.onFail(json.optInt("status"), json.optString("info"), ErrorType.SERVER);
					} else {
						callback.onSuccess(file);
					}
				} catch (Exception e) {
					callback.onFail(-1, "", ErrorType.DATA);
				}
			}

			@Override
			public void onError(int status, String errMsg) {
				callback.onFail(status, errMsg, ErrorType.NETWORK);
			}
		});
	}
}
