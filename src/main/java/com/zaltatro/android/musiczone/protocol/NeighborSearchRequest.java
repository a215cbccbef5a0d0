/*
 * Describes the nearby name search as a GET with no body, sent to the MusicZone module under the
 * NEIGHBOR_SEARCH config key; searchNearby supplies its parameters through setParams.
 */
package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

public class NeighborSearchRequest extends RequestPackage{

	@Override
	public HttpEntity getPostRequestEntity() {
		return null;
	}

	public String getRequestType() {
		return "GET";
	}

	public String getRequestModuleName() {
		return "MusicZone";
	}

	public ConfigKey getConfigKey() {
		return AppConfigKeys.NEIGHBOR_SEARCH;
	}
	
}
