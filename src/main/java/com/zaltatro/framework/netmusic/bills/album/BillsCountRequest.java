/*
 * Describes a body-less GET request to the NetMusic module whose endpoint is chosen by
 * KtvDownloadManager.BILLS_COUNT_KEY. It matches the detail, info and list requests in this
 * package except for that key.
 */
package com.zaltatro.framework.netmusic.bills.album;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.android.app.config.KtvDownloadManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

public class BillsCountRequest extends RequestPackage implements
		ConfigKeyProvider {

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
		return KtvDownloadManager.BILLS_COUNT_KEY;
	}
}
