package com.zaltatro.fanxing.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.entrance.base.ShareEntranceRouter;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.common.utils.CodecUtil;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 外链分享跳转的接口<br>
 * 
 */
public class FxShareEntrance{
	/**
	 * 检查入参是否是支持的跳转链接，若是，则解析参数并分发
	 * @param context
	 * @param url
	 */
	public static void handleEnterUrl(final Context context, final String url) {
		LogUtil.logTag("fx_share", "FxShareEntrance url: " + url);
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("kugou://start.fanxing") 
					|| url.startsWith("kugouURL://start.fanxing")
					|| url.startsWith("kugouurl://start.fanxing")) {
				try {
					// The whole URL is decoded here for the live check only; the share path below
					// splits the raw query and decodes each key and value.
					String sURL = URLDecoder.decode(url, "utf-8");
					// Live URLs are checked on the decoded text, and their keys and values keep
					// their case.
					if(KugouLiveShareEntrance.isKugouLiveURL(sURL)){
						KugouLiveShareEntrance.handleEnterUrl(context, url);
					}else{
						// Keys reach share handlers lowercased, so handlers must compare against
						// lowercase keys; values keep their case.
						// With no '?', indexOf gives -1, so the whole URL is parsed as the query.
						String param = url.substring(url.indexOf("?") + 1).trim();
						HashMap<String, String> map = parseEnterParam(param);
						ShareEntranceRouter.getInstance().dispatch(context, map);
						// 入口统计
						UmsReporter.onPageStart(context);
						UmsReporter.report(context, EventIds.entrance);
					}
					
				} catch (Exception e) {
					LogUtil.logTag("fx_share", "FxShareEntrance handle error: " + e);
				}
			}
		}
	}
	
	private static HashMap<String, String> parseEnterParam(String param) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(param)) {
			String[] arr = CodecUtil.split(param, "&");
			for (String item : arr) {
				String[] tmp = CodecUtil.split(item, "=");
				// Pairs with an empty key or empty value are dropped. A later duplicate key
				// overwrites an earlier one.
				if(tmp!=null && tmp.length>=2 && !TextUtils.isEmpty(tmp[0]) && !TextUtils.isEmpty(tmp[1])){
					map.put(URLDecoder.decode(tmp[0], "utf-8").toLowerCase(), URLDecoder.decode(tmp[1], "utf-8"));
				}
				
			}
		}
		return map;
	}
}
