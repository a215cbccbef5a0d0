/*
 * Downloads one lyric by its candidate id and access key and returns the decoded bytes. download
 * checks its inputs and the network, then sends a parameter set that asks for krc format. The
 * response handler built once in the constructor unwraps the JSON, checks the server status and
 * the format, decodes the content with CodecUtil and reports to the callback stored by the latest
 * download. LyricFetcher supplies the id and key from the first search candidate.
 */
package com.zaltatro.fanxing.pro.imp.lyric;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.http.HttpClient;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.Hashtable;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LyricDownloader {
    private HttpClient requester;
    private HttpClient.ResponseCallback handler;
    /**
     * Replaced on each download and read when the response arrives, so overlapping downloads on
     * one instance all report to the latest callback.
     */
    private LyricCallback callback;
    private Context context;

    public LyricDownloader(Context context) {
        requester = null;
        handler = new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(int status, String response) {
                // A non-200 HTTP status is reported with that status as the code and an empty
                // message.
                if (status != 200) {
                    notifyCallback(callback, status, "", ProtocolError.SERVER);
                } else {
                    try {
                        // If the body is a JSON string literal holding JSON text, nextValue yields
                        // the inner text; an object is re-serialized to equivalent text. Any
                        // failure is ignored and the raw body is parsed below.
                        response = new JSONTokener(response).nextValue().toString();
                    } catch (Exception e) {
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        // This status inside the body is separate from the HTTP status; optInt
                        // gives 0 when it is missing, which lands in the else branch with code 0.
                        int ret = json.optInt("status");
                        if (ret == 200) {
                            String fmt = json.optString("fmt");
                            String content = json.optString("content");

                            // Only fmt equal to krc is accepted; any other value, including a
                            // missing one, gives -6.
                            if (!TextUtils.isEmpty(fmt) && "krc".equals(fmt)) {
                                if (TextUtils.isEmpty(content)) {
                                    notifyCallback(callback, -7, "歌词内容为空", ProtocolError.SERVER);
                                } else {
                                    byte[] buffer = null;
                                    // An empty content field has already given -7; a null or empty
                                    // decoding result gives -8, and otherwise the bytes go to the
                                    // callback as they are.
                                    buffer = CodecUtil.decode(content);
                                    if (buffer == null || buffer.length == 0) {
                                        notifyCallback(callback, -8, "歌词内容错误", ProtocolError.SERVER);
                                    } else {
                                        if (callback != null) {
                                            callback.onLyricLoaded(buffer);
                                        }
                                    }
                                }
                            } else {
                                notifyCallback(callback, -6, "歌词文件格式错误", ProtocolError.SERVER);
                            }
                        } else {
                            // Other body statuses are passed through as the error code with the
                            // server's info text, so a body status of 404 gives error 404.
                            String message = json.optString("info");
                            notifyCallback(callback, ret, message, ProtocolError.SERVER);
                        }
                    } catch (Exception e) {
                        // Malformed JSON ends here as -5 with kind SERVER.
                        notifyCallback(callback, -5, "下载歌词失败", ProtocolError.SERVER);
                    }
                }
            }

            @Override
            public void onError(int error, String message) {
                notifyCallback(callback, error, message, ProtocolError.SERVER);
            }
        };
        this.context = context;
        if (requester == null) {
            requester = new HttpClient();
            requester.setTimeout(20000);
        }
    }

    public void download(String id, String accessKey, LyricCallback callback) {
        this.callback = callback;

        // A missing id or key stops with -1 before any network check. The checks that follow give
        // -2 for no network and -3 for network not allowed on the main thread, all LOCAL.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(accessKey)) {
            notifyCallback(callback, -1, "下载歌词参数有误", ProtocolError.LOCAL);
            return;
        }

        if (!DensityUtil.isNetworkAvailable(context)) {
            notifyCallback(callback, -2, "网络状况不佳，请联网重试", ProtocolError.LOCAL);
            return;
        }

        // The allowed-network check applies only on the main thread; calls from other threads go
        // on to the request.
        if (!UserEnvironment.isNetworkAllowed() && (Looper.getMainLooper() == Looper.myLooper())) {
            NetworkUtils.showNetworkDisabledTip(context);
            notifyCallback(callback, -3, "", ProtocolError.LOCAL);
            return;
        }

        ConfigKey key = ConfigKeys.LYRIC_DOWNLOAD;
        String url = "http://lyrics.example/download";
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("client", "mobi");
        params.put("fmt", "krc");
        params.put("ver", "1");
        params.put("id", id);
        params.put("accesskey", accessKey);
        // charset is sent as an empty value rather than being left out.
        params.put("charset", "");
        // LYRIC_DOWNLOAD is passed as the request key; the shared handler above processes the
        // string answer.
        requester.requestString(key, url, params, handler);
    }

    private void notifyCallback(LyricCallback callback,
            int error,
            String message,
            ProtocolError protocolError) {
        if (callback != null) {
            callback.onError(error, message, protocolError);
        }
    }

    public interface LyricCallback {
        public void onLyricLoaded(byte[] data);

        public void onError(int error, String message, ProtocolError protocolError);
    }
}
