package com.zaltatro.fanxing.pro.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.TaskExecutor;
import com.zaltatro.fanxing.base.CacheManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to a live-show server: the parameters that a protocol adds, sent to the address
 * that its setting names (GET by default, POST when the protocol asks for it), with the module's
 * app id and, for a signed-in user, the user's id (and the token, when the protocol is secure). The server answers JSON:
 * {@code {"status":1,"data":...,"servertime":...}} on success, else {@code status} 0 with
 * {@code errorno} and {@code errormsg}. The callback hears it on the main thread.
 */
public class BaseProtocol {

    private static final String TAG = "BaseProtocol";

    private static final int TIMEOUT_MS = 15000;

    protected Context mContext;

    protected final Map<String, Object> params = new LinkedHashMap<String, Object>();

    private boolean post;

    private boolean needLogin;

    private boolean secure;

    private boolean useCache;

    private boolean rawResponse;

    private boolean showFailToast;

    private boolean showLoading;

    private boolean retry;

    public BaseProtocol(Context context) {
        this.mContext = context;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /** Sends the parameters in the body (POST) instead of the query. */
    public void setPost(boolean post) {
        this.post = post;
    }

    /** A secure request carries the signed-in user's token. */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /** The request needs a signed-in user: signed out, it fails with NOT_LOGGED_IN unsent. */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setRequireLogin(boolean requireLogin) {
        setNeedLogin(requireLogin);
    }

    /** Sends the parameters in the query (GET), as is the default. */
    public void setUseGet(boolean useGet) {
        setPost(!useGet);
    }

    /** A request whose answer is kept, and given again when the server can't be reached. */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        setUseCache(cacheEnabled);
    }

    /** The callback gets the answer's body as it is, not its JSON envelope's data. */
    public void setRawResponse(boolean rawResponse) {
        this.rawResponse = rawResponse;
    }

    /** A failure is also shown to the user as a toast with its message. */
    public void setShowFailToast(boolean showFailToast) {
        this.showFailToast = showFailToast;
    }

    /** A waiting dialog shows on the protocol's screen until the answer comes. */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void showLoading(boolean showLoading) {
        setShowLoading(showLoading);
    }

    /** A request that can't reach the server is sent once more before it fails. */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void requestPost(ConfigKey key, String url, JsonCallback<?> callback) {
        post = true;
        request(key, url, callback);
    }

    public void sendRequest(ConfigKey key, String url, JsonCallback<?> callback) {
        request(key, url, callback);
    }

    public void request(ConfigKey key, String url, final JsonCallback<?> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(url)) {
            fail(main, callback, 0, "no address for " + key, ProtocolError.LOCAL);
            return;
        }
        if (needLogin && !AccountManager.isLogin()) {
            fail(main, callback, 0, "not signed in", ProtocolError.NOT_LOGGED_IN);
            return;
        }
        final Map<String, Object> sent = new LinkedHashMap<String, Object>();
        sent.put("appid", ConfigManager.getInstance().getInt(ConfigKeys.FANXING_APP_ID));
        if (AccountManager.isLogin()) {
            sent.put("kugouId", AccountManager.getKugouId());
            if (secure) {
                sent.put("token", AccountManager.getToken());
            }
        }
        sent.putAll(params);
        final String address = url;
        final boolean asPost = post;
        final boolean sendTwice = retry;
        final String cacheKey = useCache ? CodecUtil.md5(address + sent) : null;
        final android.app.ProgressDialog waiting = showLoading && mContext instanceof Activity
                ? android.app.ProgressDialog.show(mContext, null, null, true) : null;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    try {
                        answer = send(address, sent, asPost);
                    } catch (Exception first) {
                        if (!sendTwice) {
                            throw first;
                        }
                        answer = send(address, sent, asPost);
                    }
                    if (cacheKey != null) {
                        CacheManager.getInstance().put(CacheManager.getInstance().encode(answer), cacheKey);
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, address + ": " + e);
                    answer = cacheKey == null ? null : CacheManager.getInstance().get(cacheKey);
                    if (answer == null) {
                        dismiss(waiting);
                        fail(main, callback, 0, String.valueOf(e.getMessage()), ProtocolError.NETWORK);
                        return;
                    }
                }
                final String body = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(waiting);
                        handleAnswer(body, callback);
                    }
                });
            }
        });
    }

    private static void dismiss(android.app.ProgressDialog waiting) {
        if (waiting != null) {
            waiting.dismiss();
        }
    }

    private void handleAnswer(String body, JsonCallback<?> callback) {
        if (callback == null) {
            return;
        }
        if (rawResponse) {
            callback.parseResponse(body, 0);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            callback.deliverFail(0, "not JSON", ProtocolError.PROTOCOL_ERROR);
            return;
        }
        if (json.optInt("status") != 1) {
            if (showFailToast && mContext != null) {
                Toast.makeText(mContext, json.optString("errormsg", json.optString("msg")), Toast.LENGTH_SHORT).show();
            }
            callback.deliverFail(json.optInt("errorno", json.optInt("errorcode")),
                    json.optString("errormsg", json.optString("msg")), ProtocolError.SERVER);
            return;
        }
        Object data = json.opt("data");
        callback.parseResponse(data == null || data == JSONObject.NULL ? null : String.valueOf(data),
                json.optLong("servertime"));
    }

    private void fail(Handler main, final JsonCallback<?> callback, final int code, final String msg,
                      final ProtocolError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (showFailToast && mContext != null) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.deliverFail(code, msg, error);
                }
            }
        });
    }

    private static String send(String address, Map<String, Object> values, boolean asPost) throws Exception {
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            query.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        String encoded = query.build().getEncodedQuery();
        if (encoded == null) {
            encoded = "";
        }
        if (!asPost && encoded.length() > 0) {
            address += (address.contains("?") ? "&" : "?") + encoded;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (asPost) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(encoded.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
