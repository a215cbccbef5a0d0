/*
 * Wraps one AsyncHttpClient with a 20,000 ms (20 s) timeout and sends GET requests whose results
 * go to a JsonResponseHandler.
 */
package com.zaltatro.fanxing.base.http;

import com.loopj.android.http.AsyncHttpClient;

public class HttpHelper {
	
	private AsyncHttpClient client = null;
	
	public HttpHelper() {
		client = new AsyncHttpClient();
		client.setTimeout(20000);
	}
	
	public void get(String url, JsonResponseHandler callback){
		client.get(url, callback);
	}
}
