package com.zaltatro.android.musiczone.protocol;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Hashtable;

/** Asks who visited a user's music zone lately (the one asking is signed in as loginUserId). */
public class RecentlyVisitorProtocol {

    /** The visitors, or null when the request fails or the answer's status is not 1. */
    public MusicZoneResponse getRecentVisitors(String userId, String loginUserId) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("uid", userId);
        params.put("loginuid", loginUserId);
        VisitorRequest request = new VisitorRequest();
        request.setParams(params);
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

                public void getResponseData(Object result) {
                }

                public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {
                }

                public void onContentException(int netException, String url, int statusCode, byte[] content) {
                }
            });
            JSONObject json = new JSONObject(body[0]);
            if (json.optInt("status") != 1) {
                return null;
            }
            JSONObject data = json.getJSONObject("data");
            MusicZoneResponse response = new MusicZoneResponse();
            response.setTotalCount(data.optInt("total"));
            JSONArray list = data.optJSONArray("info");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                response.getVisitors().add(new Visitor(item.optString("uid"), item.optString("nickname"),
                        item.optString("pic")));
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    private static class VisitorRequest extends RequestPackage implements ConfigKeyProvider {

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
            return "MusicZone";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.MUSIC_ZONE_RECENT_VISITORS;
        }
    }
}
