/*
 * Sends a caller-built parameter table as a GET request with no body, under module name Search and
 * the SEARCH_HINT tag.
 */
package com.zaltatro.framework.netmusic.search;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient.HttpRequestCallback;
import com.zaltatro.common.network.protocol.RequestPackage;

public class SearchHintRequest extends RequestPackage implements HttpRequestCallback{
    public SearchHintRequest(Hashtable<String, Object> param){
        // The table is stored by reference, so changes the caller makes later reach the request.
        this.param = param;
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
        return CommonConstants.SEARCH_HINT;
    }

    

}
