package com.zaltatro.ktv.framework.common.net;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.framework.common.http.RequestCallbacks;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the karaoke module's requests through the app's HTTP client: the parameters go as a GET
 * query to the address, off the main thread; the answer (HTTP status and body text) or the failure
 * comes back on the main thread.
 */
public class HttpRequester {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface NetworkCallback {
		void onResponse(int status, String content);

		/** The server could not be reached (status 0) or answered with an HTTP error status. */
		void onError(int status, String errMsg);
	}

	public void request(final ConfigKey key, final String url, final Hashtable<String, Object> params,
			final NetworkCallback callback) {
		send(key, url, params, callback == null ? null : new RequestCallbacks.BinaryCallback() {
			@Override
			public void onSuccess(int statusCode, byte[] data) {
				callback.onResponse(statusCode, data == null ? null : new String(data, StandardCharsets.UTF_8));
			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				callback.onError(statusCode, errorMsg);
			}
		});
	}

	/** The same request, its answer handed on as the body's bytes (a lyric file, a picture). */
	public void requestBinary(final ConfigKey key, final String url, final Hashtable<String, Object> params,
			final RequestCallbacks.BinaryCallback callback) {
		send(key, url, params, callback);
	}

	/** Headers sent with this requester's later requests. */
	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	/** The parameters in the address and the body posted (an upload's bytes); the answer as bytes. */
	public void requestWithEntity(final ConfigKey key, final String url, final Hashtable<String, Object> params,
			HttpEntity entity, final RequestCallbacks.BinaryCallback callback) {
		send(key, url, params, entity, callback);
	}

	private Header[] headers;

	private void send(final ConfigKey key, final String url, final Hashtable<String, Object> params,
			final RequestCallbacks.BinaryCallback callback) {
		send(key, url, params, null, callback);
	}

	private void send(final ConfigKey key, final String url, final Hashtable<String, Object> params,
			final HttpEntity entity, final RequestCallbacks.BinaryCallback callback) {
		final Header[] sentHeaders = headers;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final byte[][] body = new byte[1][];
				int status = 200;
				String error = null;
				if (url == null || url.length() == 0) {
					status = 0;
					error = "no address for " + key;
				} else {
					try {
						NetworkClient.getInstance().request(newRequest(key, url, params, entity, sentHeaders), new BodyResponse(body));
					} catch (HttpResponseException e) {
						status = e.getStatusCode();
						error = String.valueOf(e.getMessage());
					} catch (Exception e) {
						status = 0;
						error = String.valueOf(e);
					}
				}
				if (error != null) {
					LogUtil.debug("HttpRequester", key + " failed: " + error);
				}
				final int finalStatus = status;
				final String finalError = error;
				if (callback == null) {
					return;
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (finalError == null) {
							callback.onSuccess(finalStatus, body[0]);
						} else {
							callback.onFailure(finalStatus, finalError);
						}
					}
				});
			}
		});
	}

	private static RequestPackage newRequest(final ConfigKey key, final String url, Hashtable<String, Object> params,
			final HttpEntity entity, final Header[] headers) {
		RequestPackage request = new RequestPackage() {
			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public HttpEntity getPostRequestEntity() {
				return entity;
			}

			@Override
			public String getRequestType() {
				return entity == null ? "GET" : "POST";
			}

			@Override
			public Header[] getHttpHeaders() {
				return headers != null ? headers : super.getHttpHeaders();
			}

			@Override
			public String getRequestModuleName() {
				return "ktv " + key;
			}
		};
		// the karaoke requests give their values as they are
		request.setPlainParams(params);
		return request;
	}

	private static class BodyResponse implements ResponsePackage<String> {
		private final byte[][] body;

		BodyResponse(byte[][] body) {
			this.body = body;
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.TEXT;
		}

		@Override
		public void setContext(byte[] data) {
			body[0] = data;
		}

		@Override
		public void getResponseData(Object result) {
		}

		@Override
		public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
		}

		@Override
		public void onContentException(int netException, String url, int statusCode, byte[] content) {
		}
	}
}
