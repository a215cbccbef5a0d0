/*
 * Handles share URLs of the form "<scheme>://start.ktv?...", accepting three scheme prefixes that
 * differ only in case, after the KTV environment has been initialized. The query after the first
 * "?" is parsed into a decoded key/value map. A statistics event is posted when the map has a
 * "from" value, and the map then goes to the ShareUrlHandler singleton. Any exception in these
 * steps is logged and drops the whole URL.
 */
package com.zaltatro.ktv.android.app;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.app.handler.ShareUrlHandler;
import com.zaltatro.ktv.android.common.init.KtvEnvInitializer;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * KTV 分享入口
 *
 */
public class KtvShareEntrance {

	public KtvShareEntrance() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static void handleEnterUrl(String url){
		LogUtil.printWithTag("KTV", "KtvShareEntrance url: " + url);
		if(!TextUtils.isEmpty(url)){
			KtvEnvInitializer.init(KGCommonApplication.getContext());
			if(url.startsWith("kugou://start.ktv")|| url.startsWith("kugouURL://start.ktv") || url.startsWith("kugouurl://start.ktv")){
				try {
					// The URL is split first and each key and value is decoded afterwards, so an
					// encoded "&" or "=" stays inside its value.
					String mUrl = url;
					// Without a "?", indexOf gives -1, so the substring starts at 0 and the whole
					// URL is parsed as the query.
					String dataParam = mUrl.substring(mUrl.indexOf("?") + 1).trim();
					HashMap<String, String> params = parseEnterParam(dataParam);
					postEvent(params);
					ShareUrlHandler.getInstance().handle(params);
				} catch (Exception e) {
					LogUtil.printWithTag("KTV", "KtvShareEntrance handle failed: " + e);
				}
			}
		}
	}
	private static void postEvent(HashMap<String, String> params){
		// Posts only when "from" is non-empty; "value" may be absent and is then passed as null.
		if(!com.zaltatro.ktv.framework.common.util.MapUtil.isEmpty(params) && !TextUtils.isEmpty(params.get("from"))){
			String mFrom = params.get("from");
			String mValue=params.get("value");
			com.zaltatro.ktv.statistics.KtvStatistics.postEvent(KGCommonApplication.getContext(), mFrom, mValue);
		}
	}
	/**
	 * 解析ktv kugou协议内容
	 */
	private static HashMap<String, String> parseEnterParam(String dataParam) throws Exception{
		// Pairs with no "=" or with an empty key or value are dropped, and a repeated key keeps
		// its last value. For example, "from=share&x=&a%26b=c" gives {from=share, a&b=c}.
		HashMap<String, String> map = new HashMap<String, String>();
		if(!TextUtils.isEmpty(dataParam)){
			String[] arrays = com.zaltatro.ktv.framework.common.util.StringUtil.split(dataParam, "&");
			for(String item : arrays){
				String[] itemArrays = com.zaltatro.ktv.framework.common.util.StringUtil.split(item, "=");
				if(itemArrays != null && itemArrays.length >= 2){
					if(!TextUtils.isEmpty(itemArrays[0]) && !TextUtils.isEmpty(itemArrays[1])){
						// URLDecoder.decode throws on a malformed percent escape, and that
						// exception reaches the catch in handleEnterUrl.
						map.put(URLDecoder.decode(itemArrays[0], "utf-8"), URLDecoder.decode(itemArrays[1], "utf-8"));
					}
				}
			}
		}
		return map;
	}
}
