/*
 * Downloads KRC lyric bytes for a keyword, a duration and an optional hash. fetch validates its
 * input, checks the network, builds a parameter table and asks HttpClient for raw bytes. The
 * single handler built in the constructor then delivers the bytes or an error to the callback
 * stored by the latest fetch.
 */
package com.zaltatro.fanxing.pro.imp.lyric;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;

import java.util.Hashtable;

public class KrcFetcher {
    private HttpClient requester;
    private HttpClient.BytesCallback handler;
    /**
     * Set by each fetch and read by the handler when the response arrives, so an instance serves
     * one fetch at a time; a second fetch before the first answers sends both results to the newer
     * callback.
     */
    private KrcCallback callback;
    private Context context;

    public KrcFetcher(Context context) {
        requester = null;
        handler = new HttpClient.BytesCallback() {
            @Override
            public void onResponse(int statusCode, byte[] bytes) {
                Logger.debug("SongLyricHelper", "krc data len: " + (bytes == null ? 0 : bytes.length));
                // A null or zero-length body counts as failure with code -1 and kind SERVER. fetch
                // uses the same code for an empty keyword, but with kind LOCAL.
                if (bytes == null || bytes.length <= 0) {
                    notifyCallback(callback, -1, "歌词内容为空", ProtocolError.SERVER);
                } else {
                    if (callback != null) {
                        callback.onKrcLoaded(bytes);
                    }
                }
            }

            @Override
            public void onError(int error, String message) {
                // Transport errors keep HttpClient's code and message and are tagged SERVER.
                notifyCallback(callback, error, message, ProtocolError.SERVER);
            }
        };
        this.context = context;
        if (requester == null) {
            requester = new HttpClient();
            requester.setTimeout(20000);
        }
    }

    public void fetch(String keyword,
            long timeLength,
            String hash,
            KrcCallback callback) {
        this.callback = callback;

        // Pre-flight failures use code -1 for an empty keyword, -2 for no network and -3 for
        // network not allowed, all tagged LOCAL.
        if (TextUtils.isEmpty(keyword)) {
            notifyCallback(callback, -1, "搜索关键字有误", ProtocolError.LOCAL);
            return;
        }

        if (!DensityUtil.isNetworkAvailable(context)) {
            notifyCallback(callback, -2, "网络状况不佳，请联网重试", ProtocolError.LOCAL);
            return;
        }

        // The allowed-network check applies only on the main thread, where the tip can be shown;
        // when called from another thread the request goes ahead.
        if (!UserEnvironment.isNetworkAllowed() && (Looper.getMainLooper() == Looper.myLooper())) {
            NetworkUtils.showNetworkDisabledTip(context);
            notifyCallback(callback, -3, "", ProtocolError.LOCAL);
            return;
        }

        int cmd = 200;
        int type = 1;

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("cmd", String.valueOf(cmd));
        params.put("keyword", keyword);
        params.put("timelength", String.valueOf(timeLength));
        params.put("type", String.valueOf(type));
        // Hashtable refuses null values, so a null hash is left out of the table entirely.
        if (hash != null) {
            params.put("hash", hash);
        }

        // KRC_DOWNLOAD goes along as the request key, while the address is a literal in the code;
        // the handler above receives the bytes.
        requester.requestBytes(ConfigKeys.KRC_DOWNLOAD,
                "http://mobilecdn.example/new/app/i/krc.php", params, handler);
    }

    private void notifyCallback(KrcCallback callback,
            int error,
            String message,
            ProtocolError protocolError) {
        if (callback != null) {
            callback.onError(error, message, protocolError);
        }
    }

    public interface KrcCallback {
        public void onKrcLoaded(byte[] krc);

        public void onError(int error, String message, ProtocolError protocolError);
    }

}
