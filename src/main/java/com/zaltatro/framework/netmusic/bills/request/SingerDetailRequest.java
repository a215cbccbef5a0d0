/*
 * Describes a GET request with no body, module name SingerDetail and its URL from the
 * SINGER_DETAIL_URL config key; SingerApi.searchSinger sends it with a singername parameter.
 */
package com.zaltatro.framework.netmusic.bills.request;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

public class SingerDetailRequest extends RequestPackage {
	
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
		return "SingerDetail";
	}

	@Override
	public ConfigKey getConfigKey() {
		return AppConfigKeys.SINGER_DETAIL_URL;
	}
}
