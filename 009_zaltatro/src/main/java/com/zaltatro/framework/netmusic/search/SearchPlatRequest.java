/*
 * A GET search request tagged SEARCH_PLAT. It keeps a Context so that buildQuery can add the
 * device platform to a fixed command.
 */
package com.zaltatro.framework.netmusic.search;

import android.content.Context;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient.HttpRequestCallback;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.HttpEntity;

public class SearchPlatRequest extends RequestPackage implements HttpRequestCallback{

	private Context context = null;
	
	public SearchPlatRequest(Context context){
		this.context = context;
	}
	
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
		return "Search";
	}

	@Override
	public RequestTag getRequestTag() {
		return CommonConstants.SEARCH_PLAT;
	}
	
	/**
	 * Builds the query string directly, without using param. A context whose platform is p yields
	 * "?cmd=301&plat=p". Needs the context passed to the constructor.
	 */
	public String buildQuery(){
		StringBuffer sb = new StringBuffer();
		sb.append("?cmd=301");
		sb.append("&plat=" + NetworkUtils.getPlatform(context));
		return sb.toString();
	}

}
