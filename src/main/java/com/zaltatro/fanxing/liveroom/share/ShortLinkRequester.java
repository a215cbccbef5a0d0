package com.zaltatro.fanxing.liveroom.share;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the short-link service in the settings ({@code listen.fanxing.short.link}) for a short
 * form of a shared page's address; the listener gets it, or null when there is none.
 */
public class ShortLinkRequester {

    public interface ShortLinkListener {
        void onResult(String shortLink);
    }

    /** True from the request until its answer (the share pages clear it when they got it). */
    public volatile boolean requesting;
    private ShortLinkListener listener;

    public boolean isRequesting() {
        return requesting;
    }

    public void requestShortLink(String longUrl, ShortLinkListener shortLinkListener) {
        requesting = true;
        listener = shortLinkListener;
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", longUrl);
        new HttpClient().request(ConfigKeys.SHORT_LINK, ConfigManager.getInstance().getString(ConfigKeys.SHORT_LINK),
                params, new HttpClient.ResponseCallback() {
                    @Override
                    public void onResponse(int statusCode, String content) {
                        deliver(parse(content));
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        deliver(null);
                    }
                });
    }

    /** Drops the answer of a request still under way. */
    public void release() {
        listener = null;
        requesting = false;
    }

    private void deliver(String shortLink) {
        requesting = false;
        ShortLinkListener l = listener;
        listener = null;
        if (l != null) {
            l.onResult(shortLink);
        }
    }

    /** The answer {"status":1,"data":"<short link>"}. */
    static String parse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            return json.optInt("status") == 1 ? json.optString("data", null) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
