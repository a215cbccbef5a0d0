/*
 * Describes the singer-detail call: a GET with no body, named "NetMusic" as requester and tagged
 * CommonConstants.SINGER_DETAIL. It is used both by id and by encoded singer name.
 */
package com.zaltatro.framework.netmusic.bills.request;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.net.request.HttpRequestCallback;

import org.apache.http.HttpEntity;

public class SingerDetailRequest extends RequestPackage implements HttpRequestCallback{

	@Override
	public HttpEntity getPostRequestEntity() {
		return null;
	}

	@Override
	public String getRequestType() {
		return "GET";
	}

	@Override
	public String getRequesterName() {
		return "NetMusic";
	}

	@Override
	public RequestTag getRequestTag() {
		return CommonConstants.SINGER_DETAIL;
	}
}
