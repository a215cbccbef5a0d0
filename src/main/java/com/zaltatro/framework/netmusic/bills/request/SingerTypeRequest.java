/*
 * Describes the GET request for singer categories: no body, the same NetMusic module name as the
 * song request, and its URL from the SINGER_TYPE_URL config key, carrying the type parameter that
 * fetchSingerTypes sets.
 */
package com.zaltatro.framework.netmusic.bills.request;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

public class SingerTypeRequest extends RequestPackage implements ConfigKeyProvider{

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
		return "NetMusic"; 
	}

	@Override
	public ConfigKey getConfigKey() {
		return AppConfigKeys.SINGER_TYPE_URL;
	}
	

}
