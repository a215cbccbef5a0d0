/*
 * Fetches special categories and pages of special items from two GET endpoints, with no caching.
 * getSpecialCategories and getSpecialItems each build a parameter table, send a request object,
 * then pass a fresh result object to the matching response. The response parses the UTF-8 text it
 * kept in setData. The category parser needs most keys and builds a two-level tree of entries and
 * children, while the item parser reads nearly every field with defaults.
 */
package com.zaltatro.android.netmusic.discovery.banner;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.netmusic.discovery.DiscoveryMenu;
import com.zaltatro.android.netmusic.discovery.SpecialData;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.ProtocolResult;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialLoader {
    private Context context;

    public SpecialLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns null only when the request throws before the result object is made. Otherwise it
     * returns a DiscoveryMenu even if parsing failed, because the parser's flag is dropped, so the
     * object may be empty or partly filled.
     */
    public DiscoveryMenu getSpecialCategories() {
        DiscoveryMenu specialCategoryEntity = null;

        Hashtable<String, Object> params = new Hashtable<String, Object>(1);

        params.put("plat", NetworkUtils.getPlatform(context));

        SpecialCategoryRequest requestPackage = new SpecialCategoryRequest();

        requestPackage.setParams(params);

        SpecialCategoryResponse responsePackage = new SpecialCategoryResponse();

        try {
            NetworkClient kc = NetworkClient.getInstance();

            kc.request(requestPackage, responsePackage);

            specialCategoryEntity = new DiscoveryMenu();

            responsePackage.getResponseData(specialCategoryEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return specialCategoryEntity;
    }

    /**
     * Same flow for one page of one category. page, pageSize and sort are sent as given, with no
     * range checks.
     */
    public SpecialData getSpecialItems(int categoryId, int page, int pageSize, int sort) {
        SpecialData specialItemEntity = null;

        Hashtable<String, Object> params = new Hashtable<String, Object>(5);

        params.put("categoryid", categoryId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("plat", NetworkUtils.getPlatform(context));
        params.put("sort", sort);

        SpecialItemRequest requestPackage = new SpecialItemRequest();

        requestPackage.setParams(params);

        SpecialItemResponse responsePackage = new SpecialItemResponse();

        try {
            NetworkClient kc = NetworkClient.getInstance();

            kc.request(requestPackage, responsePackage);

            specialItemEntity = new SpecialData();

            responsePackage.getResponseData(specialItemEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return specialItemEntity;
    }

    /**
     * Fixes the page size at 20 items per request.
     */
    public SpecialData getSpecialItemsPaged(int categoryId, int page, int sort) {
        return getSpecialItems(categoryId, page, 20, sort);
    }

    /**
     * GET request with no body, whose endpoint comes from the DISCOVERY_SPECIAL_CATEGORY key.
     */
    public static class SpecialCategoryRequest extends RequestPackage {
        @Override
        public RequestTag getConfigKey() {
            return AppConfigKeys.DISCOVERY_SPECIAL_CATEGORY;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "DiscoverySpecialCategory";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    /**
     * An inner class, so each instance holds a reference to its SpecialLoader. jsonText lives only
     * as long as one request.
     */
    public class SpecialCategoryResponse implements ResponsePackage<DiscoveryMenu> {
        private String jsonText;

        @Override
        public void setData(byte[] data) {
            // Only keeps the decoded text for getResponseData; nothing is written to disk.
            try {
                jsonText = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResponseData(DiscoveryMenu t) {
            SpecialCategoryParser.parseSpecialCategories(jsonText, t);
        }

        @Override
        public ProtocolResult.ResponseModeValue getResponseType() {
            return ProtocolResult.ResponseModeValue.BYTE_ARRAY;
        }

        @Override
        public void onContentReceived(int netException, String url, int statusCode, byte[] content) {
        }

        @Override
        public void onHeaderReceived(int netException, String url, int statusCode, Header[] headers) {
        }
    }

    /**
     * GET request with no body for one page of items. getSpecialItems sets its five parameters.
     */
    public static class SpecialItemRequest extends RequestPackage {
        @Override
        public RequestTag getConfigKey() {
            return AppConfigKeys.DISCOVERY_SPECIAL;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "DiscoverySpecial";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }

    public class SpecialItemResponse implements ResponsePackage<SpecialData> {
        private String jsonText;

        @Override
        public void setData(byte[] data) {
            try {
                jsonText = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResponseData(SpecialData t) {
            SpecialItemParser.parseSpecialItems(jsonText, t);
        }

        @Override
        public ProtocolResult.ResponseModeValue getResponseType() {
            return ProtocolResult.ResponseModeValue.BYTE_ARRAY;
        }

        @Override
        public void onContentReceived(int netException, String url, int statusCode, byte[] content) {
        }

        @Override
        public void onHeaderReceived(int netException, String url, int statusCode, Header[] headers) {
        }
    }

    public static class SpecialCategoryParser {
        /**
         * Returns false without touching entity when status is not 1. errcode, error, data,
         * data.timestamp, data.info and each entry's child array are required: a missing one
         * throws JSONException, which returns false and keeps the entries already added. Category
         * ids default to 0 and names to empty strings.
         */
        public static boolean parseSpecialCategories(String jsonString, DiscoveryMenu entity) {
            boolean isSuccess = false;

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                int status = jsonObject.getInt("status");

                if (status != 1) {
                    return isSuccess;
                }

                entity.status = status;
                entity.type = jsonObject.getInt("errcode");
                entity.title = jsonObject.getString("error");

                JSONObject dataObject = jsonObject.getJSONObject("data");

                entity.sortOrder = dataObject.getInt("timestamp");

                JSONArray infoArray = dataObject.getJSONArray("info");

                entity.entries = new ArrayList<DiscoveryMenu.MenuEntry>();

                for (int i = 0; infoArray != null && i < infoArray.length(); ++i) {
                    JSONObject parentObject = infoArray.getJSONObject(i);
                    DiscoveryMenu.MenuEntry mainItem = new DiscoveryMenu.MenuEntry();

                    mainItem.id = parentObject.optInt("categoryid", 0);
                    mainItem.name = parentObject.optString("categoryname", "");

                    // getJSONArray throws when child is absent, so a category without children
                    // fails the whole parse instead of getting an empty list.
                    JSONArray childArray = parentObject.getJSONArray("child");

                    mainItem.children = new ArrayList<DiscoveryMenu.MenuEntry.MenuChild>();

                    for (int j = 0; childArray != null && j < childArray.length(); ++j) {
                        JSONObject childObject = childArray.getJSONObject(j);
                        DiscoveryMenu.MenuEntry.MenuChild subItem = new DiscoveryMenu.MenuEntry.MenuChild();

                        subItem.id = childObject.optInt("categoryid", 0);
                        subItem.name = childObject.optString("categoryname", "");

                        mainItem.children.add(subItem);
                    }

                    entity.entries.add(mainItem);
                }

                isSuccess = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return isSuccess;
        }
    }

    public static class SpecialItemParser {
        /**
         * Returns false without touching entity when status is not 1. After that, the top-level
         * fields and item fields are read with opt calls, defaulting to 0 or empty strings, and a
         * missing info array gives an empty item list.
         */
        public static boolean parseSpecialItems(String jsonString, SpecialData entity) {
            boolean isSuccess = false;

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                int status = jsonObject.getInt("status");

                if (status != 1) {
                    return isSuccess;
                }

                entity.status = status;
                entity.errorCode = jsonObject.optInt("errcode", 0);
                entity.errorMessage = jsonObject.optString("error", "");

                JSONObject dataObject = jsonObject.optJSONObject("data");

                entity.timestamp = dataObject.optInt("timestamp", 0);
                // total is copied from data.total, defaulting to 0, and is separate from the size
                // of this page's items.
                entity.total = dataObject.optInt("total", 0);

                JSONArray infoArray = dataObject.optJSONArray("info");

                entity.items = new ArrayList<SpecialData.SpecialItem>();

                // Each element must be a JSON object. One that is not throws JSONException, and
                // the method returns false while keeping the items already added.
                for (int i = 0; infoArray != null && i < infoArray.length(); ++i) {
                    JSONObject infoObject = infoArray.getJSONObject(i);

                    SpecialData.SpecialItem item = new SpecialData.SpecialItem();

                    item.specialId = infoObject.optInt("specialid", 0);
                    item.specialName = infoObject.optString("specialname", "");
                    item.singerName = infoObject.optString("singername", "");
                    item.intro = infoObject.optString("intro", "");
                    item.publishTime = infoObject.optString("publishtime", "");
                    item.imageUrl = infoObject.optString("imgurl", "");
                    item.userId = infoObject.optInt("suid", 0);
                    item.slId = infoObject.optInt("slid", 0);
                    item.playCount = infoObject.optInt("playcount", 0);

                    entity.items.add(item);
                }

                isSuccess = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return isSuccess;
        }
    }
}
