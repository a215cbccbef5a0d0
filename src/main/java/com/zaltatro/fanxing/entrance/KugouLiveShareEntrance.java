/*
 * Handles live share links by decoding the whole URL, splitting its query into key/value pairs and
 * passing the map to the live router. isKugouLiveURL does the same parsing but only asks the
 * router whether any handler would accept the map, without entering it. Keys keep their case here,
 * unlike the general share path.
 */
package com.zaltatro.fanxing.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.entrance.base.LiveEntranceRouter;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.common.utils.CodecUtil;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * <p>Description:直播分享跳转的接口<br>
 */
public class KugouLiveShareEntrance{
    
	/**
	 * 处理直播的跳转URL<br>
	 * @param context
	 * @param url
	 */
    public static void handleEnterUrl(final Context context, final String url) {
    	LogUtil.logTag("fx_share",  "KugouLiveShareEntrance url: " +url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The prefixes are compared case-sensitively, so only these three spellings are handled,
        // and any other URL is ignored without an error log.
        if (url.startsWith("kugou://start.fanxing") || url.startsWith("kugouURL://start.fanxing") || url.startsWith("kugouurl://start.fanxing")) {
            try {
                // The URL is decoded before it is split, so an encoded '&' or '=' also splits:
                // "?x=1%262" decodes to "x=1&2", which gives x="1" and drops the item "2" because
                // it has no '='.
                String sURL = URLDecoder.decode(url, "utf-8");
                String param = sURL.substring(sURL.indexOf("?") + 1).trim();
                HashMap<String, String> map = parseEnterParam(param);
                LiveEntranceRouter.getInstance().dispatch(context, map);
                // 入口统计
                UmsReporter.onPageStart(context);
                UmsReporter.report(context, EventIds.entrance);
            } catch (Exception e) {
                LogUtil.logTag("fx_share", "KugouLiveShareEntrance handle error: " + e);
            }
        }
    }
    
    /**
     * Expects a URL that is already decoded; any exception while parsing leaves the result false.
     */
    public static boolean isKugouLiveURL(String url) {
    	boolean matched = false;
    	try {
			String param = url.substring(url.indexOf("?") + 1).trim();
			HashMap<String, String> map = parseEnterParam(param);
			matched = LiveEntranceRouter.getInstance().matches(map);
		} catch (Exception e) {
		}
    	return matched;
    }
    
    private static HashMap<String, String> parseEnterParam(String param) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(param)) {
            String[] arr = CodecUtil.split(param, "&");
            for (String item : arr) {
                String[] tmp = CodecUtil.split(item, "=");
                // Pairs with an empty key or value are skipped, and a repeated key keeps its last
                // value.
                if (tmp != null && tmp.length >= 2 && !TextUtils.isEmpty(tmp[0]) && !TextUtils.isEmpty(tmp[1])) {
                    map.put(tmp[0], tmp[1]);
                }

            }
        }
        return map;	
    }
}
