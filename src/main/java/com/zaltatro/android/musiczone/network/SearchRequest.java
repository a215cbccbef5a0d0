/*
 * GET request with no body, used by searchNearbyByWord for the keyword search of nearby people.
 * Its parameters arrive through setParams, and it names the MUSIC_ZONE_SEARCH config key.
 */
package com.zaltatro.android.musiczone.network;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

public class SearchRequest extends RequestPackage {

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
		return "MusicZone";
	}

	@Override
	public ConfigKey getConfigKey() {
		return AppConfigKeys.MUSIC_ZONE_SEARCH;
	}
}
