/*
 * Opens a page from a URL: one containing "gc_opttype" is read as a legacy link whose parameters
 * pick a game detail, special topic or web page, and any other URL is loaded whole in
 * GameWebActivity. Values are cut from the raw string and decoded with UrlDecoder; any exception,
 * such as a missing parameter or a non-numeric ID, is caught and printed, leaving nothing opened.
 */
package com.zaltatro.game.util;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.game.activity.GameDetailActivity;
import com.zaltatro.game.activity.GameWebActivity;
import com.zaltatro.game.activity.SpecialTopicDetailActivity;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.entity.AppInfo;

public class GameOpener {
	public static void openPage(Context context, String url,int positionid) {
		openPageWithZone(context, url,  positionid,0);
	}

	public static void openPageWithZone(Context context, String url,int positionid,long zoneid) {
		try {
			// A plain substring test, so "gc_opttype" without "=" still lands here and then throws
			// in getStringParam.
			if (hasParam("gc_opttype", url)) {
				//旧游戏详情url
				if (getIntParam("gc_opttype", url)==1) {
					AppInfo appInfo=new AppInfo(0);
					appInfo.setId(getIntParam("gc_page_id",url));
					appInfo.setTitle(getStringParam("gc_page_title",url));
					context.startActivity(GameDetailActivity.createIntentForZone(context, appInfo, positionid,0,zoneid));
					//旧广告详情url
				}else if (getIntParam("gc_opttype", url)==2) {
					AdInfo info=new AdInfo(0);
					info .setId(getIntParam("gc_page_id", url));
					info .setTitle(getStringParam("gc_page_title", url));
					info .setPositionId(positionid);
					context.startActivity(SpecialTopicDetailActivity.createIntentForZone(context, info,zoneid));
					//旧网页url
				}else if (getIntParam("gc_opttype", url)==3) {
					Intent intent=new Intent(context, GameWebActivity.class);
						intent.putExtra("web_url", getStringParam("gc_page_url", url));
						context.startActivity(intent);
					
				}
			}else {//新webview打开
				Intent in = new Intent(context, GameWebActivity.class);
				in.putExtra("web_url", url);
				context.startActivity(in);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private static boolean hasParam(String field, String url) {
		return url.contains(field);
	}

	private static int getIntParam(String field, String url) {
		return Integer.parseInt(getStringParam(field, url));
	}

	private static String getStringParam(String field, String url) {
		// If the "field=" text is absent, indexOf gives -1 and the value cannot be read, so an
		// exception is thrown.
		int index = url.indexOf(field + "=");
		if (index < 0) {
			throw new IllegalArgumentException(field);
		}
		int start = index + (field + "=").length();
		// The value ends at the first "&" after it; with none, indexOf gives -1, end becomes start
		// - 1 and the rest of the URL is taken. For "gc_opttype=2&gc_page_id=17", gc_opttype
		// yields "2" and gc_page_id yields "17".
		int end = start + url.substring(start).indexOf("&");
		String result;
		if (end >= start) {
			result = url.substring(start, end);
		} else {
			result = url.substring(start);
		}
		return UrlDecoder.decode(result);
	}
}
