/*
 * Runs HTTP GET and POST requests on a shared background pool and delivers the outcome on the main
 * thread. enqueueGet, enqueuePost and requestAsync submit a task that builds a FanxingRequest, and
 * sendRequest passes it with a fresh NetResponse to the NetworkClient. dispatchResponse then posts
 * either onBinaryResponse, for HTTP 200 with the body bytes, or onTextResponse, with the status
 * and error text. Timeout, response mode and headers are instance state read by every request made
 * through the same object.
 */
package com.zaltatro.fanxing.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;

import java.net.HttpURLConnection;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class NetworkRequest {

	/**
	 * Exactly one of these methods is invoked per request, always on the main thread.
	 */
	public static interface ResponseCallback {
		public void onTextResponse(int status, String text);
		public void onBinaryResponse(int status, byte[] data);
	}
	
	/**
	 * Holds the outcome of one request; a new one is created for each send and passed to
	 * NetworkClient.request before dispatchResponse reads it.
	 */
	class NetResponse implements ResponsePackage<Object> {
		/**
		 * These stay -1 and empty unless a callback runs, so a request that was never sent reaches
		 * onTextResponse with status -1 and empty text.
		 */
		private int statusCode = -1;
		private String content = "";
		private byte[] data = null;;
	
		@Override
		public void onHeaderException(
				int netException, 
				String url, 
				int statusCode, 
				Header[] error) {
			this.statusCode = statusCode;
			this.content = "onHeaderException";
		}
		
		@Override
		public void onContentException(
				int netException, 
				String url, 
				int statusCode,
				byte[] data) {
			this.statusCode = statusCode;
			// An empty or null body leaves the text as it was; a decoding failure replaces it with
			// a fixed marker.
			if (data != null && data.length > 0) {
				try {
					this.content = new String(data, "UTF-8");
				} catch (Exception e) {
					this.content = "onContentException";
				}
			}
		}
		
		@Override
		public void setContext(byte[] data) {
			try {
				// Receiving data counts as success, so the status is set to 200, which
				// dispatchResponse requires for the binary path.
				this.statusCode = 200;
				this.data = data;
			} catch (Exception e) {
			}
		}
		
		@Override
		public void getResponseData(Object t) {
		}
		
		@Override
		public ResponseType getResponseType() {
			// The inner class reads the enclosing instance's responseMode, which is BYTES unless
			// changed.
			return NetworkRequest.this.responseMode;
		}
	
		public byte[] getData() {
			return this.data;
		}
		
		public int getStatus() {
			return this.statusCode;
		}
	
		public String getText() {
			return this.content;
		}
	
	}
	
	private NetworkClient networkManager = null;
	
	/**
	 * In milliseconds; passed as both arguments of the client's setTimeout on every send, so a
	 * later setTimeout call affects only requests sent after it.
	 */
	private int timeout = 20 * 1000;
	
	private ResponseType responseMode 
		= ResponseType.BYTES;
	
	/**
	 * Empty by default and attached to every built request.
	 */
	private Header[] headers = new Header[0];
	
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever pool thread
	 * sendRequest ran on.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public void setTimeout(int millis) {
		this.timeout = millis;
	}

	private void initManager() {
		// Called before each request so the current timeout is pushed to the client instance.
		networkManager = NetworkClient.getInstance();
		networkManager.setTimeout(timeout, timeout);
	}
	
	private void postToMain(Runnable run) {
		if (run != null) {
			mainHandler.post(run);
		}
	}
	
	public void requestAsync(
			final RequestTag cfgKey, 
			final String url, 
			final HttpEntity entity,
			final ResponseCallback handler
			) {
		// Same as enqueuePost with no form parameters.
		enqueuePost(cfgKey, url, null, entity, handler);
	}
	
	public void enqueuePost(
			final RequestTag cfgKey, 
			final String url, 
			final Hashtable<String, Object> params, 
			final HttpEntity entity,
			final ResponseCallback handler
			) {
		ThreadPoolHelper.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				executePost(cfgKey, url, params, entity, handler);
			}
		});
	}
	
	public void enqueueGet(
			final RequestTag cfgKey, 
			final String url, 
			final Hashtable<String, Object> params,
			final ResponseCallback handler
			) {
		ThreadPoolHelper.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Always passes true; buildGetRequest forwards the flag to the FanxingRequest
				// constructor.
				executeGet(true, cfgKey, url, params, handler);
			}
		});
	}
	
	private void executePost(
			final RequestTag cfgKey, 
			final String url, 
			final Hashtable<String, Object> params, 
			final HttpEntity entity,
			final ResponseCallback handler
			) {
		FanxingRequest requestPackage = buildPostRequest(cfgKey, url, params, entity);
		this.sendRequest(requestPackage, handler);
	}
	
	private void executeGet(
			boolean isGet,
			final RequestTag cfgKey,
			final String url,
			final Hashtable<String, Object> params,
			final ResponseCallback handler
			) {
		FanxingRequest requestPackage = buildGetRequest(isGet, cfgKey, url, params);
		this.sendRequest(requestPackage, handler);
	}
	
	private void sendRequest(
			final RequestPackage requestPackage,
			final ResponseCallback handler
			) {
		NetResponse binaryResponsePackage = new NetResponse();
		boolean success = false;
		// A null package comes from an empty URL; nothing is sent and the failure path reports
		// status -1.
		if (requestPackage != null) {
			try {
				this.initManager();
				networkManager.request(requestPackage, binaryResponsePackage);
				// Set only if request returns without throwing; an exception is printed and the
				// text path is used instead.
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.dispatchResponse(binaryResponsePackage, handler, success);
	}
	
	private void dispatchResponse(
			final NetResponse binaryResponsePackage,
			final ResponseCallback handler,
			final boolean success
			) {
		final int status = binaryResponsePackage.getStatus();
		// Both conditions are needed: a normal return whose status came from onHeaderException or
		// onContentException and is not 200 still goes to the text path.
		if (success && status == HttpURLConnection.HTTP_OK) {
			this.postToMain(new Runnable() {
				@Override
				public void run() {
					handler.onBinaryResponse(status, binaryResponsePackage.getData());
				}
			});
		} else {
			this.postToMain(new Runnable() {
				@Override
				public void run() {
					handler.onTextResponse(status, binaryResponsePackage.getText());
				}
			});
		}
	}
	
	private FanxingRequest buildGetRequest(
			boolean isGet,
			RequestTag cfgKey, String url,
			Hashtable<String, Object> params) {
		FanxingRequest reqPack;
		// An empty or null URL yields no request rather than an exception, and sendRequest handles
		// the null.
		if (TextUtils.isEmpty(url)) {
			reqPack = null;
		} else {
			reqPack = new FanxingRequest(isGet);
			reqPack.setUrl(url);
			reqPack.setConfigKey(cfgKey);
			reqPack.setHeaders(this.headers);
			reqPack.applyParams(params);
		}
		return reqPack;
	}
	
	private FanxingRequest buildPostRequest(
			RequestTag cfgKey, String url,
			Hashtable<String, Object> params,
			HttpEntity entity) {
		FanxingRequest reqPack;
		if (TextUtils.isEmpty(url)) {
			reqPack = null;
		} else {
			reqPack = new FanxingRequest();
			reqPack.setUrl(url);
			reqPack.setConfigKey(cfgKey);
			reqPack.setHeaders(this.headers);
			reqPack.setParams(params);
			reqPack.setEntity(entity);
		}
		return reqPack;
	}

}
