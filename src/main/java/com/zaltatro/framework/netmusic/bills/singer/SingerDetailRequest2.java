/*
 * Describes the GET singer search request, with no body, module SingerDetail and the SINGER_SEARCH
 * config key. searchSinger supplies the encoded name through setParams.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import com.zaltatro.common.config.ConfigKey;

import org.apache.http.HttpEntity;

public class SingerDetailRequest2 extends com.zaltatro.common.network.protocol.RequestPackage {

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
		return com.zaltatro.android.app.config.AppConfigKeys.SINGER_SEARCH;
	}

}
