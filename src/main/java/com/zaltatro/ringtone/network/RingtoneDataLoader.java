package com.zaltatro.ringtone.network;

import android.app.Activity;
import android.content.Context;

import org.apache.http.Header;
import org.json.JSONException;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ringtone.app.RingtoneConfigKeys;
import com.zaltatro.ringtone.model.BaseResponse;
import com.zaltatro.ringtone.model.DiyResult;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.RingtonePage;
import com.zaltatro.ringtone.model.OrderResponse;
import com.zaltatro.ringtone.model.RingtoneListResponse;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ringtone module's requests to its servers (addresses from the settings, see
 * {@link com.zaltatro.ringtone.app.RingtoneConfigKeys}).
 */
public class RingtoneDataLoader {

    /** Reports a click: the page (statistic type) and what was clicked on it. */
    public void reportStatistics(Activity activity, int type, int rtype) {
        StatisticsManager.post(new RingtoneStatRequest(activity, type, rtype));
    }

    /**
     * Reports a click with the category it came from (sent for type 5); the rank is not part of
     * the report.
     */
    public void reportStatistics(Activity activity, int type, int rtype, int category, int rank) {
        StatisticsManager.post(new RingtoneStatRequest(activity, type, category, rtype));
    }

    /** Reports a result (type), whether it succeeded (rtype 1) and, on failure, what failed. */
    public void report(Context context, int type, int rtype, String message) {
        StatisticsManager.post(new RingtoneStatRequest(context, type, rtype, message));
    }

    /** The parameters as a url's query ("?name=value&..."), each value url-encoded. */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&').append(param.getKey()).append('=');
            try {
                query.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    /** Orders the colour-ring membership for the phone; null when the server cannot be asked. */
    public DiyResult orderMember(Context context, String phone) {
        return request(RingtoneConfigKeys.openMember, phoneParams(phone), context, DiyResult.class);
    }

    /** The phone's colour-ring membership; null when the server cannot be asked. */
    public DiyResult queryMember(Context context, String phone) {
        return request(RingtoneConfigKeys.queryMember, phoneParams(phone), context, DiyResult.class);
    }

    /** Sets the ringtone as the phone's default colour ring; null when the server cannot be asked. */
    public BaseResponse setDefaultColorRingtone(Context context, String phone, String ringtoneId, String toneType) {
        Map<String, Object> params = phoneParams(phone);
        params.put("toneId", ringtoneId);
        params.put("toneType", toneType);
        return request(RingtoneConfigKeys.setDefaultRing, params, context, BaseResponse.class);
    }

    /** Counts one play of the ringtone; null when the server cannot be asked. */
    public BaseResponse addPlayTimes(Context context, String ringtoneId, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", ringtoneId);
        params.put("source", source);
        return request(RingtoneConfigKeys.addPlayTimes, params, context, BaseResponse.class);
    }

    /** Logs a click on a list row's view (its id). */
    public static void log(int viewId) {
        if (LogUtil.enabled) {
            LogUtil.d("RingtoneDataLoader", "click " + viewId);
        }
    }

    /**
     * A page of ringtones from the address (its query already holds the word and the page): the
     * ringtones, the next page's address and the total; null when the server cannot be asked.
     */
    public RingtonePage getRingtones(Context context, String url, Header[] headers) throws IOException, JSONException {
        PageJson json = fetch(url, null, headers, PageJson.class);
        RingtonePage page = new RingtonePage();
        page.setRingtones(json.ringtones == null ? new ArrayList<Ringtone>() : new ArrayList<Ringtone>(json.ringtones));
        page.setNextPage(json.nextPage);
        page.setTotal(json.total);
        page.setStatus(json.status);
        return page;
    }

    /** Cancels the monthly colour-ring plan; null when the server cannot be asked. */
    public OrderResponse unsubscribeMonthly(Context context) {
        return request(RingtoneConfigKeys.crbtMonthlyCancel, new HashMap<String, Object>(), context, OrderResponse.class);
    }

    /** A page of a topic's ringtones (listen.ringtone.url.special); null without an answer. */
    public RingtoneListResponse loadRingtones(Context context, String carrierTypeId, String topicName, int pageIndex,
            int pageSize, Header[] headers) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("carrier", carrierTypeId);
        params.put("topic", topicName);
        params.put("page", pageIndex);
        params.put("pagesize", pageSize);
        return fetch(ConfigManager.getInstance().getString(RingtoneConfigKeys.specialUrl), params, headers,
                RingtoneListResponse.class);
    }

    /** The colour rings found at the address, read as {@link #getRingtones}. */
    public RingtonePage getRbtRingtones(Context context, String url, Header[] headers) throws IOException, JSONException {
        return getRingtones(context, url, headers);
    }

    /** The words offered before a search (listen.ringtone.url.search_recommend); empty without. */
    public static List<String> getHotWords(Context context) {
        String[] words = get(ConfigManager.getInstance().getString(RingtoneConfigKeys.searchRecommendUrl), null,
                RingtoneUtils.getCmmHeaders(context), String[].class);
        return words == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(words));
    }

    /** A page of ringtones as the server sends it. */
    static class PageJson {
        List<ImageRingtone> ringtones;
        String nextPage;
        int total;
        int status;
    }

    /** The answer read into the type; a failed request or unreadable answer throws. */
    private static <T> T fetch(String url, Map<String, Object> params, Header[] headers, Class<T> type)
            throws IOException, JSONException {
        String body;
        try {
            body = HttpRequestHelper.sendRequest(url, params, "GET", headers).getResponseString();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (body == null) {
            return null;
        }
        try {
            return new Gson().fromJson(body, type);
        } catch (RuntimeException e) {
            throw new JSONException(String.valueOf(e.getMessage()));
        }
    }

    private static <T> T get(String url, Map<String, Object> params, Header[] headers, Class<T> type) {
        try {
            String json = HttpRequestHelper.sendRequest(url, params, "GET", headers).getResponseString();
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e("RingtoneDataLoader", url + ": " + e);
            return null;
        }
    }

    private static Map<String, Object> phoneParams(String phone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        return params;
    }

    /**
     * Sends the request to the address in the settings with the carrier's headers and reads the
     * JSON answer into the type; null when there is no answer or it can't be read.
     */
    private static <T> T request(ConfigKey key, Map<String, Object> params, Context context, Class<T> type) {
        try {
            String json = HttpRequestHelper.sendRequest(ConfigManager.getInstance().getString(key), params, "GET",
                    RingtoneUtils.getCmmHeaders(context)).getResponseString();
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e("RingtoneDataLoader", key + ": " + e);
            return null;
        }
    }
}
