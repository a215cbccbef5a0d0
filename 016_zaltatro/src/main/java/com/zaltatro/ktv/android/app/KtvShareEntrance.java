/*
 * Handles a start URL from a share link. After the same session, service and initializer setup as
 * the other entrances, it accepts only the three listed prefixes and parses the query into a
 * decoded map. It reports a statistics event when "from" is set and hands the map to the string
 * dispatcher.
 */
package com.zaltatro.ktv.android.app;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.app.deeplink.StringEntranceDispatcher;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.core.KtvInitializer;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 分享唱跳入口类
 */
public class KtvShareEntrance {

	public static void handleEnterUrl(String url) {
		if (TextUtils.isEmpty(url))
			return;
		// 设置UserSession true
		UserSession.setEnabled(true);
		// 尝试启动服务
		LifecycleInitiation.onKtvCreate();
		// 执行一些必须的初始化
		KtvInitializer.init(KGCommonApplication.getContext());
		// startsWith is case-sensitive, so only these exact spellings match; any other URL does
		// nothing beyond the setup above.
		if (url.startsWith("kugou://start.ktv")
				|| url.startsWith("kugouURL://start.ktv")
				|| url.startsWith("kugouurl://start.ktv")) {
			try {
				// The URL is split first and each key and value is decoded afterwards, so an
				// encoded "&" or "=" stays inside its value. Any exception here drops the entry
				// silently.
				// With no "?", indexOf returns -1, so substring(0) parses the entire URL as
				// parameters.
				int startindex = url.indexOf("?");
				String urlcontent = url.substring(startindex + 1);
				urlcontent = urlcontent.trim();
				HashMap<String, String> paramMap = parseEnterParam(urlcontent);
				postEvent(paramMap);
				StringEntranceDispatcher entrance = StringEntranceDispatcher
						.getInstance();
				entrance.dispatch(paramMap);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Reports only when the map has a non-empty "from"; "value" may be null.
	 */
	private static void postEvent(HashMap<String, String> paramMap) {
		if (!ListUtils.isEmpty(paramMap)
				&& !TextUtils.isEmpty(paramMap.get("from"))) {
			String from = paramMap.get("from");
			String value = paramMap.get("value");
			KtvStatistics.onEvent(KGCommonApplication.getContext(), from, value);
		}
	}

	/**
	 * Splits on "&" and then on "=", keeping pairs whose key and value are both non-empty;
	 * "a=1&b=&c" gives {a=1}. Duplicate keys keep the last value. URLDecoder also turns "+" into a
	 * space.
	 */
	private static HashMap<String, String> parseEnterParam(String paramString)
			throws Exception {
		HashMap<String, String> paramMap = new HashMap<String, String>();

		if (!TextUtils.isEmpty(paramString)) {

			String[] paramArray = KeywordUtils.split(paramString, "&");
			for (String paramValue : paramArray) {
				String[] param_valueArray = KeywordUtils.split(paramValue, "=");
				if (param_valueArray == null || param_valueArray.length < 2)
					continue;
				if (!TextUtils.isEmpty(param_valueArray[0])
						&& !TextUtils.isEmpty(param_valueArray[1]))
					paramMap.put(URLDecoder.decode(param_valueArray[0], "utf-8"),
							URLDecoder.decode(param_valueArray[1], "utf-8"));
			}
		}
		return paramMap;
	}

}
