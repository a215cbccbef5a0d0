package com.zaltatro.ktv.android.protocol.base;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.framework.common.net.HttpRequester;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request to the karaoke server: its parameters go as a GET query to the address that the
 * settings give the request's key; the JSON answer goes to a {@link JsonProtocolListener} on the
 * main thread. When caching is on ({@link #setIsCache(boolean)}), first pages' answers are kept by {@link #getCacheKey(String, Map)}; when the server
 * cannot be reached, the last answer kept for the same request is handed on instead (fromCache true).
 */
public class KtvBaseProtocol {

	private static final Map<String, String> CACHE = new HashMap<String, String>();

	protected final Context context;

	protected final Context mContext;

	protected final Map<String, Object> params = new HashMap<String, Object>();

	/** Sends the requests. */
	protected final HttpRequester dataContainer = new HttpRequester();

	private JsonProtocolListener<?> listener;

	private boolean isCache;

	public KtvBaseProtocol(Context context) {
		this.context = context;
		this.mContext = context;
	}

	public void addParam(String name, Object value) {
		params.put(name, value);
	}

	/** The listener that {@link #execute(ConfigKey)} answers. */
	public void setListener(JsonProtocolListener<?> listener) {
		this.listener = listener;
	}

	/** Sends the parameters to the address that the settings give the key. */
	public void execute(ConfigKey key) {
		request(key, ConfigUrls.getUrl(key), listener);
	}

	/** The APM record that this request reports to; null for none. */
	protected ApmDataEnum getApmDataEnum() {
		return null;
	}

	/** The type codes that the request may ask for; null for any. */
	protected HashSet getAllowedTypes() {
		return null;
	}

	/** Whether this request's answers are kept, to be handed on when the server cannot be reached. */
	public void setIsCache(boolean isCache) {
		this.isCache = isCache;
	}

	/** Whether a subclass's answers are always kept (as {@link #setIsCache(boolean)} true). */
	protected boolean useCache() {
		return false;
	}

	/** Hands the answer kept for this request (the key's address and the parameters) to the listener, without asking the server. */
	protected void loadCache(ConfigKey key) {
		String cached;
		synchronized (CACHE) {
			cached = CACHE.get(getCacheKey(ConfigUrls.getUrl(key), params));
		}
		if (listener == null) {
			return;
		}
		if (cached != null) {
			listener.onResponse(cached, true);
		} else {
			listener.onFail(0, "网络连接失败", ErrorType.NETWORK);
		}
	}

	/** Whether the request asks for a list's first page: only those answers are kept. */
	protected boolean isFirstPage() {
		return true;
	}

	/** The key that the answer is kept under: the address and the parameters in name order. */
	protected synchronized String getCacheKey(String url, Map<String, Object> params) {
		return url + new TreeMap<String, Object>(params);
	}

	public void request(ConfigKey key, String url, final JsonProtocolListener<?> listener) {
		Hashtable<String, Object> query = new Hashtable<String, Object>();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (param.getKey() != null && param.getValue() != null) {
				query.put(param.getKey(), param.getValue());
			}
		}
		final String cacheKey = (isCache || useCache()) && isFirstPage() ? getCacheKey(url, params) : null;
		final ApmDataEnum apm = getApmDataEnum();
		if (apm != null) {
			ApmManager.getInstance().startAt(apm, System.currentTimeMillis());
		}
		dataContainer.request(key, url, query, new HttpRequester.NetworkCallback() {
			@Override
			public void onResponse(int status, String content) {
				endApm(apm, true);
				if (NetworkUtils.isRequestCancelled(context)) {
					return;
				}
				if (cacheKey != null) {
					synchronized (CACHE) {
						CACHE.put(cacheKey, content);
					}
				}
				if (listener != null) {
					listener.onResponse(content, false);
				}
			}

			@Override
			public void onError(int status, String errMsg) {
				endApm(apm, false);
				if (NetworkUtils.isRequestCancelled(context)) {
					return;
				}
				String cached = null;
				if (cacheKey != null) {
					synchronized (CACHE) {
						cached = CACHE.get(cacheKey);
					}
				}
				if (listener == null) {
					return;
				}
				if (cached != null) {
					listener.onResponse(cached, true);
				} else {
					listener.onFail(status, "网络连接失败", ErrorType.NETWORK);
				}
			}
		});
	}

	private static void endApm(ApmDataEnum apm, boolean success) {
		if (apm != null) {
			ApmManager.getInstance().success(apm, success);
			ApmManager.getInstance().endAt(apm, System.currentTimeMillis());
		}
	}
}
