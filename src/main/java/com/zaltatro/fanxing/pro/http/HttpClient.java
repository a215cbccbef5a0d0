package com.zaltatro.fanxing.pro.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain HTTP GET of the module: the address (from the settings, named by its key) with the
 * parameters added to its query, fetched off the main thread; the answer's status and text (or
 * bytes) are handed to the callback on the main thread, a failure to {@code onError}.
 */
public class HttpClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** The answer as text; a callback overrides the name it uses. */
    public abstract static class ResponseCallback {
        public void onResponse(int statusCode, String content) {
        }

        public void onSuccess(int statusCode, String content) {
        }

        public void onError(int statusCode, String message) {
        }

        public void onFailure(int statusCode, String message) {
        }
    }

    /** The answer as bytes. */
    public abstract static class BytesCallback {
        public void onResponse(int statusCode, byte[] bytes) {
        }

        public void onError(int statusCode, String message) {
        }
    }

    private int timeout = 15000;

    public void setTimeout(int timeoutMillis) {
        this.timeout = timeoutMillis;
    }

    public void request(ConfigKey key, String url, Map<?, ?> params, final ResponseCallback callback) {
        fetch(address(key, url), params, new Answer() {
            @Override
            void done(int status, byte[] body) {
                if (callback != null) {
                    String text = new String(body, java.nio.charset.StandardCharsets.UTF_8);
                    callback.onResponse(status, text);
                    callback.onSuccess(status, text);
                }
            }

            @Override
            void failed(int status, String message) {
                if (callback != null) {
                    callback.onError(status, message);
                    callback.onFailure(status, message);
                }
            }
        });
    }

    public void requestString(ConfigKey key, String url, Map<?, ?> params, ResponseCallback callback) {
        request(key, url, params, callback);
    }

    public void requestBytes(ConfigKey key, String url, Map<?, ?> params, final BytesCallback callback) {
        fetch(address(key, url), params, new Answer() {
            @Override
            void done(int status, byte[] body) {
                if (callback != null) {
                    callback.onResponse(status, body);
                }
            }

            @Override
            void failed(int status, String message) {
                if (callback != null) {
                    callback.onError(status, message);
                }
            }
        });
    }

    /** The address that the settings give for the key, else the one the caller names. */
    private static String address(ConfigKey key, String url) {
        String configured = key == null ? null : ConfigManager.getInstance().getString(key);
        return TextUtils.isEmpty(configured) ? url : configured;
    }

    private abstract static class Answer {
        abstract void done(int status, byte[] body);

        abstract void failed(int status, String message);
    }

    private void fetch(final String url, final Map<?, ?> params, final Answer answer) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(url)) {
            main.post(new Runnable() {
                public void run() {
                    answer.failed(0, "no address");
                }
            });
            return;
        }
        final int timeoutMillis = timeout;
        EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
                    conn.setConnectTimeout(timeoutMillis);
                    conn.setReadTimeout(timeoutMillis);
                    final int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                    }
                    conn.disconnect();
                    final byte[] body = out.toByteArray();
                    main.post(new Runnable() {
                        public void run() {
                            if (status >= 200 && status < 300) {
                                answer.done(status, body);
                            } else {
                                answer.failed(status, "HTTP " + status);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            answer.failed(0, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private static String withQuery(String url, Map<?, ?> params) throws java.io.UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<?, ?> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
