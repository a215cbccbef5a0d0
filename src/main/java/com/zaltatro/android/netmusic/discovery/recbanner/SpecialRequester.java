package com.zaltatro.android.netmusic.discovery.recbanner;

import android.content.Context;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.mv.SpecialCategoryList;
import com.zaltatro.android.netmusic.discovery.SpecialEntity;
import com.zaltatro.android.netmusic.discovery.entity.SpecialItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.network.protocol.ConfigKeyProvider;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The library's playlist requests: the playlist categories (the answer is kept in the category
 * cache file, which the category page reads first next time), a category's playlists in an order,
 * and a tag's playlists by page.
 */
public class SpecialRequester {

    private final Context context;
    private RequestTiming categoryResponse;
    private RequestTiming specialResponse;

    public SpecialRequester(Context context) {
        this.context = context;
    }

    /** The category tree, or null when the request fails. */
    public SpecialCategoryList loadCategories() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("plat", NetworkUtils.getPlatform(context));
        String body = request(AppConfigKeys.DISCOVERY_SPECIAL_CATEGORY, params);
        categoryResponse = NetworkClient.getInstance().getRequestTiming();
        if (body == null) {
            return null;
        }
        SpecialCategoryList list = new SpecialCategoryList();
        if (CategoryParser.parse(body, list)) {
            FileUtils.writeText(body, CommonConstants.SPECIAL_CATEGORY_CACHE_FILE);
        }
        return list;
    }

    public RequestTiming getCategoryResponse() {
        return categoryResponse;
    }

    /** A page (from 1) of a category's playlists in the given order; null when the request fails. */
    public SpecialEntity loadSpecials(int categoryId, int page, int sortType) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("categoryid", categoryId);
        params.put("page", page);
        params.put("sort", sortType);
        params.put("plat", NetworkUtils.getPlatform(context));
        SpecialEntity entity = parseSpecials(request(AppConfigKeys.DISCOVERY_SPECIAL, params));
        if (entity != null) {
            entity.sortType = sortType;
        }
        return entity;
    }

    /** A page (from 1) of a tag's playlists; null when the request fails. */
    public SpecialEntity loadTagSpecials(int tagId, int page, int pageSize) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("tagid", tagId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("plat", NetworkUtils.getPlatform(context));
        SpecialEntity entity = parseSpecials(request(AppConfigKeys.DISCOVERY_TAG_SPECIAL, params));
        if (entity != null) {
            entity.pageSize = pageSize;
        }
        return entity;
    }

    public RequestTiming getSpecialResponse() {
        return specialResponse;
    }

    private SpecialEntity parseSpecials(String body) {
        specialResponse = NetworkClient.getInstance().getRequestTiming();
        if (body == null) {
            return null;
        }
        SpecialEntity entity = new SpecialEntity();
        try {
            JSONObject json = new JSONObject(body);
            entity.status = json.optInt("status");
            JSONObject data = json.optJSONObject("data");
            JSONArray info = data != null ? data.optJSONArray("info") : null;
            for (int i = 0; info != null && i < info.length(); i++) {
                JSONObject item = info.getJSONObject(i);
                SpecialItem special = new SpecialItem();
                special.specialId = item.optInt("specialid");
                special.specialName = item.optString("specialname");
                special.singerName = item.optString("singername");
                special.intro = item.optString("intro");
                special.publishTime = item.optString("publishtime");
                special.imgUrl = item.optString("imgurl");
                special.suid = item.optInt("suid");
                special.slid = item.optInt("slid");
                special.playCount = item.optInt("playcount");
                special.collectCount = item.optInt("collectcount");
                entity.specialItems.add(special);
            }
        } catch (Exception e) {
            entity.status = 0;
        }
        return entity;
    }

    private String request(final ConfigKey key, Hashtable<String, Object> params) {
        RequestPackage request = new SpecialRequest(key);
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
        } catch (Exception e) {
            return null;
        }
        return body[0];
    }

    /** Reads a category answer (fresh or cached) into the list: parents with their child categories. */
    public static class CategoryParser {

        /** True when the answer's status is 1 and it holds categories. */
        public static boolean parse(String content, SpecialCategoryList list) {
            try {
                JSONObject json = new JSONObject(content);
                list.status = json.optInt("status");
                list.errCode = json.optInt("errcode");
                list.error = json.optString("error");
                JSONObject data = json.optJSONObject("data");
                if (list.status != 1 || data == null) {
                    return false;
                }
                list.timestamp = data.optInt("timestamp");
                list.categories = new ArrayList<SpecialCategoryList.ParentCategory>();
                JSONArray info = data.optJSONArray("info");
                for (int i = 0; info != null && i < info.length(); i++) {
                    JSONObject parentJson = info.getJSONObject(i);
                    SpecialCategoryList.ParentCategory parent = new SpecialCategoryList.ParentCategory();
                    parent.id = parentJson.optInt("id");
                    parent.name = parentJson.optString("name");
                    parent.children = new ArrayList<SpecialCategoryList.ParentCategory.ChildCategory>();
                    JSONArray children = parentJson.optJSONArray("children");
                    for (int j = 0; children != null && j < children.length(); j++) {
                        JSONObject childJson = children.getJSONObject(j);
                        parent.children.add(new SpecialCategoryList.ParentCategory.ChildCategory(
                                childJson.optInt("id"), childJson.optString("name")));
                    }
                    list.categories.add(parent);
                }
                return !list.categories.isEmpty();
            } catch (Exception e) {
                return false;
            }
        }
    }

    private static class SpecialRequest extends RequestPackage implements ConfigKeyProvider {

        private final ConfigKey key;

        SpecialRequest(ConfigKey key) {
            this.key = key;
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
            return "DiscoverySpecial";
        }

        @Override
        public ConfigKey getConfigKey() {
            return key;
        }
    }
}
