/*
 * Fetches configuration bytes over HTTP off the calling thread. load queues work on the shared
 * TaskExecutor, which builds a request from the key, URL, params and header array and sends it
 * through the shared NetworkClient. The client reports into a per-call ResponseHandler. Once the
 * send returns, the handler's status code decides whether the callback gets onSuccess with the
 * body or onFailure with a message.
 */
package com.zaltatro.fanxing.util;

import com.zaltatro.common.utils.TaskExecutor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import java.util.Hashtable;

import org.apache.http.Header;

/**
 * All callbacks are posted to the main looper, while the request itself runs on TaskExecutor.
 */
public class ConfigLoader {

	private NetworkClient client = null;

	/**
	 * Used for both arguments of NetworkClient.setTimeout, and reapplied to the shared client by
	 * initClient before every send.
	 */
	private int timeoutMs = 20000;
	private ResponseType responseType = ResponseType.BYTES;
	private Header[] headers = new Header[0];

	private Handler handler;

	public interface LoadCallback {
		void onSuccess(int code, byte[] content);

		void onFailure(int code, String message);
	}

	public ConfigLoader() {
		handler = new Handler(Looper.getMainLooper());
	}

	private void initClient() {
		client = NetworkClient.getInstance();
		client.setTimeout(timeoutMs, timeoutMs);
	}

	private void postToMain(Runnable runnable) {
		if (runnable != null) {
			handler.post(runnable);
		}
	}

	public void load(final ConfigKey key, final String url, final Hashtable<String, Object> params, final LoadCallback callback) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				doLoad(true, key, url, params, callback);
			}
		});
	}

	private void doLoad(boolean post, ConfigKey key, String url, Hashtable<String, Object> params,
						final LoadCallback callback) {
		RequestPackage request = buildRequest(post, key, url, params);
		sendAndNotify(request, callback);
	}

	private void sendAndNotify(RequestPackage request, final LoadCallback callback) {
		// Stays false when there is no request (empty URL) or client.request threw; dispatchResult
		// then reports failure whatever the handler holds.
		boolean isSuccess = false;
		final ResponseHandler responseHandler = new ResponseHandler();
		if (request != null) {
			try {
				initClient();
				client.request(request, responseHandler);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The handler is read as soon as request returns, so only results written by then reach
		// the callback. Example: an empty URL gives onFailure(-1, "") because the handler keeps
		// its defaults.
		dispatchResult(responseHandler, callback, isSuccess);
	}

	private void dispatchResult(final ResponseHandler responseHandler, final LoadCallback callback, boolean isSuccess) {
		final int statusCode = responseHandler.getStatusCode();
		// Success needs both a completed send and status 200. setContext sets 200, while the
		// exception callbacks copy whatever code the client passes in.
		if (!isSuccess || statusCode != 200) {
			postToMain(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(statusCode, responseHandler.getMessage());
				}
			});
		} else {
			postToMain(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(statusCode, responseHandler.getContent());
				}
			});
		}
	}

	private FxRequest buildRequest(boolean post, ConfigKey key, String url,
								   Hashtable<String, Object> params) {
		// A null or empty URL yields no request, which sendAndNotify turns into a failure
		// callback.
		if (TextUtils.isEmpty(url)) {
			return null;
		} else {
			FxRequest msg = new FxRequest(post);
			msg.setUrl(url);
			msg.setConfigKey(key);
			msg.setHeaders(headers);
			msg.setParams(params);
			return msg;
		}
	}

	/**
	 * Per-call sink for the client's callbacks. It starts at status -1 with an empty message and
	 * null content, so an untouched handler reads as a failure.
	 */
	class ResponseHandler implements ResponsePackage<Object> {
		private int statusCode = -1;
		private String message = "";
		private byte[] content = null;

		@Override
		public void getResponseData(Object data) {
		}

		public ResponseType getResponseType() {
			return responseType;
		}

		public void onContentException(int errorType, String errorMessage, int code, byte[] data) {
			statusCode = code;
			// A null or empty body leaves the message as the empty string; otherwise the body is
			// decoded as UTF-8 and becomes the failure message.
			if ((data != null) && (data.length > 0)) {
				try {
					message = new String(data, "UTF-8");
				} catch (Exception e) {
					message = "onContentException";
				}
			}
		}

		public void onHeaderException(int errorType, String errorMessage, int code, Header[] responseHeaders) {
			statusCode = code;
			message = "onHeaderException";
		}

		public void setContext(byte[] data) {
			try {
				statusCode = 200;
				content = data;
			} catch (Exception e) {
			}
		}

		public byte[] getContent() {
			return content;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public String getMessage() {
			return message;
		}
	}

}
