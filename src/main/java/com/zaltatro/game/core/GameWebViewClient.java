/*
 * Turns a clicked web link into an in-app screen, chosen by the link's query parameters. openUrl
 * parses the query into a map with parseParams, then reads gc_opttype to open a game detail page,
 * a special topic page or another web page. A link without that key opens as a web page. Any parse
 * failure is printed and no screen opens.
 */
package com.zaltatro.game.core;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.fragment.GameWebFragment;
import com.zaltatro.game.fragment.SpecialTopicDetailFragment;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class GameWebViewClient extends WebViewClient {

	private int positionId;
	/**
	 * Stays 0 unless the two-argument constructor sets it.
	 */
	private long zoneId = 0;

	public GameWebViewClient(int positionId2) {

		if (SupportConfig.hackEnabled) {

			System.out.println(Hack.class);
		}

		this.positionId = positionId2;
	}

	public GameWebViewClient(int positionId2, long zoneId) {

		this.positionId = positionId2;
		this.zoneId = zoneId;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.toLowerCase().contains("")) {
			openUrl(url, positionId, zoneId);
		}

		// Returning true stops the WebView from loading the link itself.
		return true;
	}

	public void openUrl(String url, int positionid, long zoneId) {
		try {
			// A malformed URL throws URISyntaxException here, caught below.
			HashMap<String, String> params = parseParams(URLEncodedUtils.parse(
					new URI(url), "UTF-8"));
			if (params != null && params.containsKey("gc_opttype")) {

				// Only 1, 2 and 3 open a screen. For example,
				// "?gc_opttype=1&gc_page_id=42&gc_page_title=X" opens the detail page for app 42
				// named X.
				int gc_opttype = Integer.parseInt(params.get("gc_opttype"));
				if (gc_opttype == 1) {
					AppInfo ai = new AppInfo(0);
					// A missing or non-numeric gc_page_id makes parseInt throw, so no screen
					// opens.
					ai.setAppId(Integer.parseInt(params.get("gc_page_id")));
					ai.setAppName(params.get("gc_page_title"));
					FragmentLauncher.startFragment(GameDetailFragment.class,
							GameDetailFragment.newArguments(ai, positionid, 0,
									zoneId));

				} else if (gc_opttype == 2) {
					AdInfo ai = new AdInfo(0);
					ai.setId(Integer.parseInt(params.get("gc_page_id")));
					ai.setTitle(params.get("gc_page_title"));
					ai.setPositionId(positionid);
					Bundle data = new Bundle();
					data.putParcelable("ad_info_extra", ai);
					data.putLong("zoneId", zoneId);
					FragmentLauncher.startFragment(SpecialTopicDetailFragment.class, data);

				} else if (gc_opttype == 3) {
					// The full original URL is passed on, query included.
					FragmentLauncher.startFragment(GameWebFragment.class, GameWebFragment
							.buildArguments(url, params.get("gc_page_title"),
									true, positionid));
				}

			} else {
				FragmentLauncher.startFragment(GameWebFragment.class, GameWebFragment
						.buildArguments(url, null, true, positionid));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HashMap<String, String> parseParams(List<NameValuePair> pairs) {

		HashMap<String, String> params = new HashMap<String, String>();
		if (pairs != null) {
			for (NameValuePair pair : pairs) {
				// A repeated parameter name keeps only its last value.
				params.put(pair.getName(), pair.getValue());
			}
		}
		return params;
	}
}
