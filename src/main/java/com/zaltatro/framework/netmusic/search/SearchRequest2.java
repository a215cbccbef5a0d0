/*
 * Describes a GET request with no body to the configured search URL under the "Search" module. The
 * caller supplies the parameter table, and it is stored by reference and used as given, so the
 * caller must put in every query value and any later change to the table shows in the request.
 */
package com.zaltatro.framework.netmusic.search;

import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public class SearchRequest2 extends RequestPackage implements ConfigKeyProvider
{
	/**
	 * Instantiates a new search request2.
	 *
	 * @param mParams the request parameters
	 */
	public SearchRequest2(Hashtable<String, Object> mParams)
	{
		this.params = mParams;
	}
	

	public String getRequestType()
	{
		return "GET";
	}

	@Override
	public String getRequestModuleName() {
		return "Search";
	}


	public ConfigKey getConfigKey()
	{
		return AppConfigKeys.SEARCH_URL;
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		return null;
	}
}
