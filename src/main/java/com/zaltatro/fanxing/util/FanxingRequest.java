/*
 * Describes one HTTP request (URL, method, headers, body and query parameters) for the network
 * layer. Callers set the fields, then call applyParams, which encodes parameters as a UTF-8 form
 * body for POST or keeps them for the query string otherwise. getUrl may replace the set URL with
 * one from ConfigManager, but only when the base URL matches one fixed value.
 */
package com.zaltatro.fanxing.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.fanxing.pro.net.ProtocolConfig;

/**
 * 请求包
 */
public class FanxingRequest extends RequestPackage {
	
	/**
	 * Evaluated once when the class loads, so a later change to ProtocolConfig.baseUrl does not
	 * affect it.
	 */
	private static boolean useAcshowUrl = "http://live.example/show7".equals(ProtocolConfig.baseUrl);
	
	private String url = "";
	private RequestTag configKey = null;
	private Header[] headers = null;
	private String method = "POST";
	private HttpEntity entity = null;
    /**
     * With no arguments the method stays "POST".
     */
    public FanxingRequest(){
    	
    }
    

	public FanxingRequest(boolean isGet)
	{
		this.method = (isGet ? "GET" : "POST");
	}
    
    public void setUrl(String url)
    {
    	this.url = url;
    }
    
    public void setConfigKey(RequestTag cfgKey) {
    	this.configKey = cfgKey;
    }
    
    public void setHeaders(Header[] header)
    {
    	this.headers = header;
    }
    
    public void setEntity(HttpEntity entity)
    {
    	this.entity = entity;
    }
    
    public void setParams(Hashtable<String, Object> params)
    {
    	// Writes the params field declared by RequestPackage, which getQueryString reads.
    	this.params = params;
    }
    
    /**
     * Must be called after the method is chosen, because the method decides where the parameters
     * go. For POST, any earlier body set with setEntity is replaced.
     */
    public void applyParams(Hashtable<String, Object> params){
    	if("POST".equalsIgnoreCase(this.method)) {
    		this.entity = this.buildEntity(params);
    	} else {
    		setParams(params);
    	}
    }
    
    private HttpEntity buildEntity(Hashtable<String, Object> params){
    	HttpEntity entity = null;
    	// Any non-null map, even an empty one, is encoded; if encoding throws, the body is left
    	// null.
    	if(params != null && params.size() >= 0) {
    		try {
    			UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(this.toNameValuePairs(params), "UTF-8");
    			entity = encodedFormEntity;
    		} catch (Exception ex) {
				//ignore
			} 
    	}
    	return entity;
    }
    
    /**
     * Pairs follow the Hashtable's key iteration order, not the order the keys were put in.
     */
    private ArrayList<BasicNameValuePair> toNameValuePairs(Hashtable<String, Object> params) {
		
		ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		Set<String> keys = params.keySet();
		for(String key : keys) {
			paramsList.add(new BasicNameValuePair(key, params.get(key).toString()));
		}
		return paramsList;
	}

	/**
	 * A configured URL is used only when the flag is set, a config key is present and its value is
	 * non-empty; otherwise the URL from setUrl is returned, "" by default.
	 */
	public String getUrl()
    {
    	String resolved = url;
    	if(useAcshowUrl) {
    		if(configKey != null) {
        		String cfgUrl = ConfigManager.getInstance().getConfigValue(configKey);
        		if(!TextUtils.isEmpty(cfgUrl)) {
        			resolved = cfgUrl;
        		}
        	}
    	}
    	return resolved;
    }
    public RequestTag getConfigKey() {
		return configKey;
	}
    
	public String getRequestType() {
		return this.method;
	}  
	
    public String getRequestModuleName(){
        return "Fanxing";
    }
    
    @Override
    public Header[] getHttpHeaders() {
    	// Headers from setHeaders take precedence; otherwise the parent's headers are used.
    	return headers != null ? this.headers : super.getHttpHeaders();
    }

	public HttpEntity getPostRequestEntity() {
		return this.entity;
	}
	
	//以 GET method 获取 queryString
	public String getQueryString() {
		String result = "";
		if(params != null && params.size() >= 0){
			ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
			Set<String> keys = params.keySet();
			for(String key : keys) {
				paramsList.add(new BasicNameValuePair(key, params.get(key).toString()));
			}
			result = URLEncodedUtils.format(paramsList, "UTF-8");
		}
		return result;
	}
}
