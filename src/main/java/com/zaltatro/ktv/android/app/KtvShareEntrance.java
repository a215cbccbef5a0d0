/*
 * Handles entry URLs. After the login check, only URLs with one of three scheme prefixes are
 * processed. Their query becomes a decoded key-value map, the "from" and "value" entries are sent
 * to statistics, and the map is dispatched to the main entrance registry. Any exception in that
 * path is swallowed.
 */
package com.zaltatro.ktv.android.app;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.app.entrance.MainEntranceRegistry;
import com.zaltatro.ktv.android.common.util.ActivityLoginChecker;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class KtvShareEntrance {

	public KtvShareEntrance() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public static void handleEnterUrl(String url){
		LogUtil.trace("KTV", "KtvShareEntrance url: " + url);

		if (TextUtils.isEmpty(url))
			return;
		
		ActivityLoginChecker.check(KGCommonApplication.getContext());
		
		if(url.startsWith("kugou://start.ktv") || url.startsWith("kugouURL://start.ktv")|| url.startsWith("kugouurl://start.ktv"))
			try{
				// The URL is split first and each key and value is decoded afterwards, so encoded
				// "&" or "=" inside values stay inside them.
				String data = url;
				// With no "?", indexOf gives -1 and the whole URL is parsed as the query.
				data = data.substring(data.indexOf("?")+1).trim();
				
				HashMap<String, String> paramMap = parseEnterParam(data);
				
				postEvent(paramMap);
				
				MainEntranceRegistry.getInstance().dispatch(paramMap);

			} catch(Exception e){
						
			}

	
	}
	
	
	private static void postEvent(HashMap<String, String> params)
	{
		// Reporting needs a non-empty "from"; "value" may be absent and is then passed as null.
		if(!ListUtils.isEmpty(params) && !TextUtils.isEmpty(params.get("from"))){
				String from = params.get("from");
				String value = params.get("value");
				
				KtvStatistics.reportEnterSource(KGCommonApplication.getContext(), from, value);
		}
	}

    /**
     * Example: "from=a&value=b%20c" gives {from=a, value=b c}. Pairs with no "=", an empty key or
     * an empty value are dropped, and a repeated key keeps its last value.
     */
    private static HashMap<String, String> parseEnterParam(String query)
            throws Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>();

        if (!TextUtils.isEmpty(query)) {
            String[] arr = KeywordUtils.split(query, "&");

            for (String s : arr) {
                String[] kv = KeywordUtils.split(s, "=");

                if (kv == null || kv.length < 2)
                    continue;

                if (TextUtils.isEmpty(kv[0])){
                    continue;
                }

                if (TextUtils.isEmpty(kv[1])){
                    continue;
                }

                // URLDecoder also turns "+" into a space, and a malformed escape throws, which the
                // caller swallows.
                paramMap.put(URLDecoder.decode(kv[0], "utf-8"), URLDecoder.decode(kv[1], "utf-8"));
            }
        }

        return paramMap;

    }

}
