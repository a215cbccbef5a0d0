/*
 * Describes the GET request for a singer's songs: no body, module NetMusic and SINGER_SONGS as its
 * config key. fetchSingerSongs supplies the paging, sort, platform and version parameters.
 */
package com.zaltatro.framework.netmusic.bills.singer;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.config.ConfigKey;

import org.apache.http.HttpEntity;

public class SingerSongsRequest extends com.zaltatro.common.network.protocol.RequestPackage implements ConfigKeyProvider {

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
		return com.zaltatro.android.app.config.AppConfigKeys.SINGER_SONGS;
	}

}
