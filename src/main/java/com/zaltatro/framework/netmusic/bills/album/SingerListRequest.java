/*
 * Describes the singer-list GET request used by fetchSingerTypes: it has no POST body and belongs
 * to module "NetMusic", and its URL is looked up through the SINGER_LIST_URL config key, with the
 * caller setting the parameters.
 */
package com.zaltatro.framework.netmusic.bills.album;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

/**
 * 歌手列表
 */
public class SingerListRequest extends RequestPackage implements ConfigKeyProvider {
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
		return com.zaltatro.android.app.config.AppConfigKeys.SINGER_LIST_URL;
	}

}
