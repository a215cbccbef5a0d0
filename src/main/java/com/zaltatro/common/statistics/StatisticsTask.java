package com.zaltatro.common.statistics;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report to a statistics server. A subclass names the address ({@link #getUrl()}), the method
 * ("GET" or "POST"), fills {@link #mParams} in {@link #initParams()} and hears the answer in
 * {@link #doWithResult(byte[])} or {@link #onFaile(String)}. {@link #run()} sends it, on the
 * caller's thread; {@link StatisticsManager} runs tasks on its own thread.
 */
public abstract class StatisticsTask implements Runnable {

    private static final String TAG = "StatisticsTask";

    private static final int TIMEOUT_MS = 15000;

    protected Context mContext;

    protected Map<String, Object> mParams = new LinkedHashMap<String, Object>();

    public StatisticsTask(Context context) {
        this.mContext = context;
    }

    /** The server address; null or empty sends nothing. */
    public abstract String getUrl();

    /** "GET" puts the parameters in the query, "POST" in the body. */
    public abstract String getRequestType();

    /** Fills {@link #mParams}, just before the task is sent. */
    public abstract void initParams();

    public ConfigKey getConfigKey() {
        return null;
    }

    public boolean canSend() {
        return true;
    }

    /** Whether the task is sent whatever network the phone is on. */
    protected boolean ignoreNetMode() {
        return true;
    }

    public void doWithResult(byte[] result) {
    }

    public void onFaile(String message) {
        LogUtil.d(TAG, getClass().getSimpleName() + " failed: " + message);
    }

    /** The query of a GET request: the parameters URL-encoded. */
    public String getGetRequestParams() {
        return toQuery(mParams);
    }

    /** The body of a POST request: the parameters URL-encoded as a form. */
    public HttpEntity getPostRequestEntity() {
        StringEntity entity = new StringEntity(toQuery(mParams), "UTF-8");
        entity.setContentType("application/x-www-form-urlencoded");
        return entity;
    }

    /** The connection's name (NetworkUtils' "wifi", "2G", ...) as the "nettype" parameter. */
    protected String getNettype(String netType) {
        return netType == null ? "" : netType;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    /** Sends the task now and hands the answer to doWithResult, or the failure to onFaile. */
    @Override
    public void run() {
        if (!canSend()) {
            return;
        }
        mParams.clear();
        initParams();
        String url = getUrl();
        if (url == null || url.length() == 0) {
            onFaile("no address");
            return;
        }
        boolean post = "POST".equalsIgnoreCase(getRequestType());
        if (!post) {
            String query = getGetRequestParams();
            if (query != null && query.length() > 0) {
                url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                HttpEntity entity = getPostRequestEntity();
                if (entity != null && entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream out = conn.getOutputStream();
                try {
                    if (entity != null) {
                        entity.writeTo(out);
                    }
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                onFaile("HTTP " + code);
                return;
            }
            InputStream in = conn.getInputStream();
            try {
                doWithResult(FileUtils.readStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            onFaile(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The map as a JSON object; with skipNull, entries without a value are left out. */
    protected String toJson(Map<String, String> map, boolean skipNull) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue() == null && skipNull) {
                continue;
            }
            try {
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            } catch (org.json.JSONException ex) {
                LogUtil.logException(ex);
            }
        }
        return json.toString();
    }

    protected static String toQuery(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(CodecUtil.urlEncode(e.getKey())).append('=')
                    .append(CodecUtil.urlEncode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
        }
        return sb.toString();
    }
}
