/*
 * Describes one request for the shared network client: url, method, headers and a POST body, with
 * the url optionally replaced by a configured one. Callers set the fields and then call either
 * applyParams, which turns params into a UTF-8 form entity for POST or plain params for GET, or
 * setParams and setEntity directly. The client reads getUrl, getRequestType, getHttpHeaders and
 * getPostRequestEntity. cfgUrlEnabled is static, so toggling it changes getUrl for every package.
 */
package com.zaltatro.ktv.framework.common.http;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.RequestTag;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestPackage extends com.zaltatro.common.network.protocol.RequestPackage
{
		  
	  private String url = "";
	  private RequestTag cfgKey = null;
	  private Header[] headers = null;
	  /**
	   * "POST" unless the boolean constructor is called with true.
	   */
	  private String method = "POST";
	  
	  private HttpEntity entity = null;
	  
	  /**
	   * Shared by all instances; when it is true and a cfgKey is set, getUrl prefers the url from
	   * ConfigManager.
	   */
	  private static boolean cfgUrlEnabled = true;
	  
	  public RequestPackage()
	  {
	    
	  }
	  
	  public RequestPackage(boolean isGet)
	  {
		  method = isGet ? "GET" : "POST";
	  }
	  
	  public static void setCfgUrlEnabled(boolean flag)
	  {
		  cfgUrlEnabled = flag;
	  }
	  
	  public void setUrl(String url)
	  {
		  this.url = url;
	  }
	  
	  public void setCfgKey(RequestTag cfgKey)
	  {
		  this.cfgKey = cfgKey;
	  }
	  
	  public void setHeaders(Header[] headers)
	  {
		  this.headers = headers;
	  }
	  
	  public void setEntity(HttpEntity entity)
	  {
		  this.entity =  entity;
	  }
	  
	  public void setParams(Hashtable<String, Object> params)
	  {
		  super.setParams(params);
	  }
	  
	  public void applyParams(Hashtable<String, Object> params)
	  {
		  // The comparison ignores case; only the "GET" set by the boolean constructor takes the
		  // else branch.
		  if("POST".equalsIgnoreCase(method))
		  {
		  	// Replaces any entity set earlier; null when params is null or encoding fails.
		  	this.entity = buildEntity(params);
		  }
		  else
		  {
			  setPlainParams(params);
		  }
	  }
	  
	  private HttpEntity buildEntity(Hashtable<String, Object> params)
	  {
		  HttpEntity ent = null;
		  if(params != null && params.size() >= 0)
		  {
			  try
			  {
				  // Each value is sent as its toString(), in the Hashtable's iteration order.
				  ent = new UrlEncodedFormEntity(this.toNameValuePairs(params), "UTF-8");
			  }
			  catch(Exception ex)
			  {
				  
			  }
		  }
		  return ent;
	  }
	  
	  private ArrayList<BasicNameValuePair> toNameValuePairs(Hashtable<String, Object> params)
	  {
		  ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		  Set<String> keys = params.keySet();
		  for(String key : keys)
		  {
			  paramsList.add(new BasicNameValuePair(key, params.get(key).toString()));
		  }
		  return paramsList;
	  }
	  
	  /**
	   * Example: url "a" with a cfgKey whose configured url is "b" returns "b"; an empty
	   * configured url or a disabled switch returns "a".
	   */
	  public String getUrl()
	  {
		  String rlt = this.url;
		  if(cfgUrlEnabled && cfgKey != null)
		  {
			  String tmp = ConfigManager.getInstance().getConfigUrl(cfgKey);
			  if(!TextUtils.isEmpty(tmp))
			  {
				  rlt = tmp;
			  }
		  }
	    return rlt;
	  }

	@Override
	public String getRequestType()
	{
		return method;
	}
	
	public RequestTag getCfgKey()
	{
		return cfgKey;
	}

	@Override
	public String getRequestModuleName()
	{
	    return "KTV";
	}
	   
	@Override
	public Header[] getHttpHeaders()   
	{
		// Packages built by HttpRequester always get its array, empty by default, so the base
		// class's headers are used only after null is set.
		if(headers != null)
		{
			return headers;
		}
		return super.getHttpHeaders();
	}

	@Override
	public HttpEntity getPostRequestEntity()
	{
		return entity;
	}
	
	public String getQueryString()
	{
		String queryString = "";
	    if(this.params == null || this.params.size() < 0)
	    {
	      return queryString;
	    }
	    ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
	    Set<String> keys = this.params.keySet();
	    for(String key : keys)
	    {
	    	paramsList.add(new BasicNameValuePair(key, this.params.get(key).toString()));
	    }
	    // Pairs are form-encoded as UTF-8, e.g. {q="a b"} becomes q=a+b.
	    queryString = URLEncodedUtils.format(paramsList, "UTF-8");
	    return queryString;
	}

}
