/*
 * Handles share deep links. handleEnterUrl accepts only URLs that start with one of three scheme
 * spellings and parses the query part into a map with lowercased keys. It dispatches that map to
 * the share entry registry, then starts a new session and reports the source. Any exception along
 * the way is logged and swallowed.
 */
package com.zaltatro.fanxing.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.entrance.handlers.ShareEntryRegistry;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.ums.UmsSession;
import com.zaltatro.fanxing.util.StringSplitter;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 繁星第三方分享入口处理类
 */
public class FxShareEntrance
{
    public static void handleEnterUrl(Context context, String url) {
        LogUtil.trace("fx_share", "FxShareEntrance url: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("kugou://start.fanxing") || url.startsWith("kugouURL://start.fanxing")
                || url.startsWith("kugouurl://start.fanxing"))
        {
            try
            {
                // With no "?" indexOf returns -1, so the whole URL is parsed as the query; for
                // example "...fanxing?roomId=12&isVip=1" gives "roomId=12&isVip=1".
                String parameter = url.substring(url.indexOf("?") + 1).trim();
                HashMap<String, String> paramMap = parseEnterParam(parameter);
                ShareEntryRegistry.getInstance().dispatch(context, paramMap);
                // 开始一个新的session
                UmsSession.startSession(context);
                UmsReporter.report(context, ConfigKeys.SOURCE);
            } catch (Exception e) {
                LogUtil.trace("fx_share", "FxShareEntrance handle error: " + e);
            }
        }
    }

    private static HashMap<String, String> parseEnterParam(String paramString) throws Exception {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(paramString)) {
            String[] temp = StringSplitter.split(paramString, "&");
            for (String s : temp) {
                String[] kvArray = StringSplitter.split(s, "=");
                // Pairs lacking a key or value, such as "a=" or "=b", are dropped, and a later
                // duplicate key overwrites an earlier one.
                if (kvArray == null || kvArray.length < 2 || TextUtils.isEmpty(kvArray[0]) || TextUtils.isEmpty(kvArray[1])) {
                    continue;
                }
                // Keys are lowercased after decoding, so handlers must read "roomid", not
                // "roomId"; values keep their case.
                paramMap.put(URLDecoder.decode(kvArray[0], "utf-8").toLowerCase(), URLDecoder.decode(kvArray[1], "utf-8"));
            }
        }
        return paramMap;
    }
}
