/*
 * Decides whether a string is an http or https address. It cuts the text at the first "?", parses
 * the rest as a java.net.URI and compares the scheme ignoring case. Empty input, a missing scheme
 * or a parse failure all give false.
 */
package com.zaltatro.fanxing.util;

import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlValidator
{
	
	public UrlValidator() 
	{  
	}
	
	// 判断URL 是否合法
	public static boolean isHttpUrl(String url)
	{
		boolean result = false ; 
		if(!TextUtils.isEmpty(url))
		{
			String[] urls = null ; 
			try
			{
				urls = url.split("[?]") ;
				if(null != urls && urls.length > 0) 
				{
					url = urls[0] ; 
				}
			    URI uri = new URI(url) ; 
			    String protocol = uri.getScheme(); 
			    if(!TextUtils.isEmpty(protocol))
			    {
			    	LogUtil.debug("BLUE", "scheme = " + (TextUtils.isEmpty(protocol) ? "" : protocol));
			    	if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) { 
					   result = true ;
			    	}
			    }
			}
			catch(URISyntaxException ue)
			{  
				// A malformed address only prints the trace, and the method returns false.
				ue.printStackTrace();
			}
		} 
		
		return result ; 
		
	}
	 
}
