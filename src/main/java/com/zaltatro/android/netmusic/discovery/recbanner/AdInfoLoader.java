/*
 * Requests a playlist's banner record by special id and app version through the shared
 * NetworkClient and maps its data object into an AdInfo2. An anonymous handler's setContext
 * captures the response body into a one-element array, because an anonymous class can only capture
 * effectively final locals. The body is parsed after request returns. Every exception, from the
 * request through JSON parsing, ends in null.
 */
package com.zaltatro.android.netmusic.discovery.recbanner;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.Hashtable;

/** Loads the banner that a playlist's page shows over its cover (none when the server has none). */
public class AdInfoLoader {

    private final Context context;

    public AdInfoLoader(Context context) {
        this.context = context;
    }

    /** The playlist's banner, or null. */
    public AdInfo2 loadAdInfo(int specialId) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("specialid", specialId);
        params.put("version", NetworkUtils.getVersion(context));
        BannerRequest request = new BannerRequest();
        request.setParams(params);
        // Stays null if setContext is never called or decoding fails; new JSONObject then throws
        // and the catch returns null.
        final String[] body = new String[1];
        try {
            NetworkClient.getInstance().request(request, new ResponsePackage<Object>() {
                public ResponseType getResponseType() {
                    return ResponseType.JSON;
                }

                public void setContext(byte[] data) {
                    try {
                        body[0] = new String(data, "UTF-8");
                    } catch (Exception e) {
                    }
                }

                // Parsing happens after request returns, so this callback has nothing to do.
                public void getResponseData(Object result) {
                }

                public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
                }

                public void onContentException(int netException, String url, int statusCode, byte[] content) {
                }
            });
            JSONObject data = new JSONObject(body[0]).optJSONObject("data");
            // A reply without a data object, or with a non-object data value, yields null instead
            // of an empty banner.
            if (data == null) {
                return null;
            }
            AdInfo2 info = new AdInfo2();
            // Absent fields fall back to 0 or an empty string; e.g. {"data":{"id":5,"title":"x"}}
            // gives id 5, title x, an empty imageUrl and webUrl, and showType 0.
            info.id = data.optInt("id");
            info.title = data.optString("title");
            info.imageUrl = data.optString("imgurl");
            info.webUrl = data.optString("url");
            info.showType = data.optInt("type");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** A banner: its id, title, picture, the web page it opens and how it shows (1: for a 10 s countdown). */
    public static class AdInfo2 {
        public int id;
        public String title;
        public String imageUrl;
        public String webUrl;
        public int showType;
    }

    /**
     * Identifies the request by module name and config key; it is a GET with no body.
     */
    private static class BannerRequest extends RequestPackage implements ConfigKeyProvider {

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "SpecialBanner";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.SPECIAL_BANNER;
        }
    }
}
