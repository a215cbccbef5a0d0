/*
 * Describes the singer-songs GET request used by fetchSingerSongs: it has no POST body and belongs
 * to module "NetMusic", and its URL is looked up through the SINGER_SONG_URL config key, with the
 * caller setting the paging parameters.
 */
package com.zaltatro.framework.netmusic.bills.album;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

/**
 * 歌手歌曲请求包
 */
public class SingerSongsRequest extends RequestPackage implements ConfigKeyProvider {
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
		return com.zaltatro.android.app.config.AppConfigKeys.SINGER_SONG_URL;
	}

}
