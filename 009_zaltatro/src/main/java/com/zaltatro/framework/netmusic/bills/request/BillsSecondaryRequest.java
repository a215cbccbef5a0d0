/*
 * Describes the secondary bills request to the shared network layer: an HTTP GET in the NetMusic
 * module, identified by CommonConstants.BILLS_SECONDARY_TAG.
 */
package com.zaltatro.framework.netmusic.bills.request;

import org.apache.http.HttpEntity;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient.HttpRequestCallback;
import com.zaltatro.common.network.protocol.RequestPackage;

public class BillsSecondaryRequest extends RequestPackage implements	HttpRequestCallback{ 
	@Override
	public RequestTag getRequestTag() {
		return CommonConstants.BILLS_SECONDARY_TAG;
	}

	@Override
	public HttpEntity getHttpEntity() {
		// A GET carries no body, so no entity is supplied.
		return null;
	}

	@Override
	public String getRequestMethod() {
		return "GET";
	}

	@Override
	public String getRequestModule() {
		return "NetMusic";
	}
}
