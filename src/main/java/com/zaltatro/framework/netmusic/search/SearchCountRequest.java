/*
 * A GET request for the Search module whose endpoint comes from the SEARCH_COUNT config key. Its
 * query string is built by hand from a fixed count and the platform of the given context.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.HttpEntity;

/**
 * 格式：
 * ?count=12&plat={plat}
 */
public class SearchCountRequest extends RequestPackage implements ConfigKeyProvider {
		/**
		 * Must be set before getGetRequestParams runs, because the platform is read from it.
		 */
		private Context context = null;

		public SearchCountRequest(Context context) {
			this.context = context;
		}

		@Override
		public String getGetRequestParams() {
			StringBuffer params = new StringBuffer();
			params.append("?count=12");
			// The platform value is appended as is, without URL encoding.
			params.append("&plat=" + NetworkUtils.getPlatform(context));
			return params.toString();
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "Search";
		}

		@Override
		public ConfigKey getConfigKey() {
			return AppConfigKeys.SEARCH_COUNT;
		}
}
