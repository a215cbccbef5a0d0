/*
 * Fetches recommended tag groups and returns them in the order the server lists them.
 * fetchRecommendTags sends a RecommendTagsRequest, which builds its own signed query string rather
 * than taking a parameter table. RecommendTagsResponse then parses the decoded body into a
 * LinkedHashMap keyed by group name. A failed request gives null, while an unparsable body gives
 * an empty or partly filled map, so callers should treat the two cases differently.
 */
package com.zaltatro.android.musiczone.network;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.CodecUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTagsProtocol {

  private final String protocolName = "GetRecommendTagsProtocol";

  /**
   * LinkedHashMap keeps insertion order, so groups come back in the order of the server's "list"
   * array.
   */
  public LinkedHashMap<String, ArrayList<String>> fetchRecommendTags() {
    RecommendTagsRequest mRequest = new RecommendTagsRequest();
    ResponsePackage mResponse = new RecommendTagsResponse();
    NetworkClient kc = NetworkClient.getInstance();
    LinkedHashMap<String, ArrayList<String>> tagslist = new LinkedHashMap<String, ArrayList<String>>();

    try {
      // Only the request is guarded. Parsing runs afterwards and catches its own errors, so it
      // never turns a successful request into null.
      kc.request(mRequest, mResponse);
    } catch (Exception e) {
      return null;
    }
    mResponse.getResponseData(tagslist);

    return tagslist;
  }

  public static class RecommendTagsRequest extends RequestPackage {

    @Override
    public String getGetRequestParams() {
      Context context = KGCommonApplication.getContext();
      StringBuilder builder = new StringBuilder();
      builder.append("?");
      builder.append("pid").append("=").append("1").append("&");
      builder.append("ver").append("=")
          .append(String.valueOf(NetworkUtils.getVersionCode(context)))
          .append("&");
      builder.append("mid").append("=")
          .append(NetworkUtils.getMid(context)).append("&");
      builder.append("key").append("=")
          .append(new CodecUtil().sign("1" + String.valueOf(NetworkUtils.getVersionCode(context)) + NetworkUtils.getMid(context) + "kgyzone", "UTF-8"));
      return builder.toString();
    }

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
      // Names the "User" module, unlike TagsRequest, VersionRequest, SearchRequest and
      // NearbyStatusRequest, which use "MusicZone".
      return "User";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.MUSIC_ZONE_RECOMMEND_TAGS;
    }

  }

  public static class RecommendTagsResponse implements ResponsePackage<LinkedHashMap<String, ArrayList<String>>> {

    private String responseText;

    public void getResponseData(Object obj) {
      parseTags((LinkedHashMap<String, ArrayList<String>>) obj);
    }

    public void setContext(byte[] context) {
      if (context != null && context.length > 0) {
        try {
          responseText = new String(context, "UTF-8");
        } catch (Exception e) {
        }
      }
    }

    public void onHeaderException(int errorCode, String extInfo, int httpCode, Header[] headers) {
    }

    public void onContentException(int errorCode, String extInfo, int httpCode, byte[] context) {
    }

    public ResponseType getResponseType() {
      return ResponseType.TEXT;
    }

    /**
     * tagsmap must not be null; fetchRecommendTags always passes a fresh map. A null map would
     * throw inside the try and only be printed.
     */
    public void parseTags(LinkedHashMap<String, ArrayList<String>> tagsmap) {
      // A null or empty body leaves the map untouched, so the caller receives an empty map.
      if (responseText != null) {
        if (!TextUtils.isEmpty(responseText)) {
          try {
            JSONObject jsonObj = new JSONObject(responseText);
            String status = jsonObj.getString("status");
            if (status.equals("1")) {
              JSONArray list = jsonObj.getJSONArray("list");
              for (int i = 0; i < list.length(); i++) {
                JSONObject listitem = (JSONObject) list.get(i);
                String typename = listitem.getString("typename");
                JSONArray tagsStr = listitem.getJSONArray("tags");
                if (tagsStr != null) {
                  ArrayList<String> tags = new ArrayList<String>();
                  for (int j = 0; j < tagsStr.length(); j++) {
                    String tag = tagsStr.getString(j);
                    // Null or empty tags are skipped, and a group is still stored even if its list
                    // ends up empty. A repeated typename replaces the earlier list but keeps its
                    // first position in the LinkedHashMap.
                    if (!TextUtils.isEmpty(tag))
                      tags.add(tag);
                  }
                  tagsmap.put(typename, tags);
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
