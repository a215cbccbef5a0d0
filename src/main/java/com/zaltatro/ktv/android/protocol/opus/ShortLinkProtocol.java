/*
 * Asks the short-link service to shorten a URL and parses the JSON reply into ShortLinkData.
 * Unlike the other protocols here, shortenLink builds its own parameter table and resolves the URL
 * with getUrl instead of getKtvUrl. It calls dataContainer.request with a raw NetworkCallback, so
 * parsing and error mapping happen in this class. Every failure path goes through notifyFailure
 * with ErrorType.NETWORK.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.util.SignUtil;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.framework.common.net.HttpRequester.NetworkCallback;

import java.util.Hashtable;

/**
 * 短链接
 */
public class ShortLinkProtocol extends KtvBaseProtocol {

	public ShortLinkProtocol(Context context) {
		super(context);
	}

	public interface ShortLinkCallback {

		public void onSuccess(ShortLinkData data);

		public void onFailure(String errMsg, ErrorType errorType);
	}

	public void shortenLink(String lengthUrl, final ShortLinkCallback callback) {
		ConfigKey configKey = ConfigKeys.SHORT_LINK;
		String requestUrl = ConfigUrls.getUrl(configKey);
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// The signature is the MD5 of a fixed prefix followed by the lower-cased MD5 of the long
		// URL. Lowercasing keeps the inner digest in one case, whatever case SignUtil.md5 returns.
		String md5Source = "YOUR_SHARE_SALT" + SignUtil.md5(lengthUrl).toLowerCase();
		String md5 = SignUtil.md5(md5Source);
		params.put("cmid", 5);
		params.put("url", lengthUrl);
		params.put("md5", md5);
		dataContainer.request(configKey, requestUrl, params, new NetworkCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			public void onResponse(int http_status, String content) {
				if (callback != null) {
					// A null or empty body counts as a failure with an empty message.
					if (TextUtils.isEmpty(content)) {
						notifyFailure(callback, "", ErrorType.NETWORK);
					} else {
						try {
							// A parse exception is printed and reported through notifyFailure.
							Gson gson = new Gson();
							ShortLinkData shortLinkData = gson.fromJson(content,
									ShortLinkData.class);
							callback.onSuccess(shortLinkData);
						} catch (Exception e) {
							e.printStackTrace();
							notifyFailure(callback, e.getMessage(), ErrorType.NETWORK);
						}
					}
				}
			}

			public void onError(int http_status, String errMsg) {
				// onError does not check callback itself; notifyFailure does the null check.
				notifyFailure(callback, errMsg, ErrorType.NETWORK);
			}
		});
	}

	private void notifyFailure(ShortLinkCallback callback, String msg, ErrorType type) {
		if (callback != null) {
			callback.onFailure(msg, type);
		}
	}

}
