/*
 * Describes a GET search request whose query parameters come entirely from the caller's table. It
 * sends no body and is identified by module name Search and the SEARCH_PARAMS tag.
 */
package com.zaltatro.framework.netmusic.search;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient.HttpRequestCallback;
import com.zaltatro.common.network.protocol.RequestPackage;

public class SearchParamsRequest extends RequestPackage implements HttpRequestCallback {

    public SearchParamsRequest(Hashtable<String, Object> params) {
        // The table is stored by reference, so later changes to it reach the request.
        this.param = params;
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
        return CommonConstants.SEARCH_PARAMS;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        return null;
    }
}
