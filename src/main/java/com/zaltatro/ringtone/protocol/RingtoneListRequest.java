package com.zaltatro.ringtone.protocol;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ringtone.app.RingtoneConfigKeys;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.model.ClassifyResult;
import com.zaltatro.ringtone.model.ColorRingtoneResult;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.common.config.ConfigKey;

import org.apache.http.Header;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.RingtoneListResult;
import com.zaltatro.ringtone.network.HttpRequestHelper;
import com.zaltatro.ringtone.network.RingtoneStatRequest;
import com.zaltatro.ringtone.util.RefreshTimeUtils;
import com.zaltatro.ringtone.util.RingtoneUtils;

import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A category's ringtone list (listen.ringtone.url.bannerctgdetails) and the category list
 * (listen.ringtone.category.list); each list page that arrives is also kept in the cache folder,
 * where {@link RingtoneLocalRequest} reads it when the server can't be reached.
 */
public class RingtoneListRequest {

    public RingtoneListResult requestList(Context context, String channelId, int ctId, int pageIndex, int pageSize,
            String networkType) throws IOException, JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel", channelId);
        params.put("ctid", ctId);
        params.put("page", pageIndex);
        params.put("pagesize", pageSize);
        params.put("net", networkType);
        String json = send(ConfigManager.getInstance().getString(RingtoneConfigKeys.bannerCtgDetails), params, context);
        RingtoneListResult result = parse(json);
        if (result != null) {
            FileOutputStream out = new FileOutputStream(cacheFile(context, ctId, pageIndex));
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            RefreshTimeUtils.setLastRefreshTime(context, System.currentTimeMillis());
        }
        return result;
    }

    public ClassifyResult requestClassify(Context context, int pageIndex, int pageSize, String networkType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageIndex);
        params.put("pagesize", pageSize);
        params.put("net", networkType);
        try {
            String json = send(ConfigManager.getInstance().getString(RingtoneConfigKeys.categoryList), params, context);
            return json == null ? null : new Gson().fromJson(json, ClassifyResult.class);
        } catch (Exception e) {
            LogUtil.e("RingtoneListRequest", "classify: " + e);
            return null;
        }
    }

    /** Whether the user has the monthly colour-ring plan (listen.ringtone.url.crbt_ismonthlyopen). */
    public ColorRingtoneResult queryMonthlyStatus(Context context, Header[] headers) {
        return get(RingtoneConfigKeys.crbtIsMonthlyOpen, null, headers, ColorRingtoneResult.class);
    }

    /** The colour rings of the monthly plan that wait to be set (listen.ringtone.url.crbt_qrymonthlybox). */
    public List<Ringtone> getPendingRingtones(Context context, Header[] headers) {
        return ringtones(get(RingtoneConfigKeys.crbtQryMonthlyBox, params("state", "pending"), headers,
                RingtoneListResult.class));
    }

    /** The colour rings left out of the monthly plan's list. */
    public List<Ringtone> getExcludedRingtones(Context context, Header[] headers) {
        return ringtones(get(RingtoneConfigKeys.crbtQryMonthlyBox, params("state", "excluded"), headers,
                RingtoneListResult.class));
    }

    /** The colour rings the user ordered (listen.ringtone.crbt.orderlist); null without an answer. */
    public RingtoneListResult getColorRingtones(Context context, Header[] headers) {
        return get(RingtoneConfigKeys.orderList, null, headers, RingtoneListResult.class);
    }

    /** The user's default colour ring on the carrier (listen.ringtone.crbt.querydefaultring). */
    public RingtoneInfo getDefaultColorRingtone(Context context, Header[] headers) {
        return get(RingtoneConfigKeys.queryDefaultRing, null, headers, RingtoneInfo.class);
    }

    /** Sets a colour ring of the monthly plan as the default one. */
    public ColorRingtoneResult setMonthlyColorRingtone(Context context, Header[] headers, Ringtone ringtone) {
        Map<String, Object> params = params("toneId", ringtone.getId());
        params.put("monthly", 1);
        return get(RingtoneConfigKeys.setDefaultRing, params, headers, ColorRingtoneResult.class);
    }

    /** Sets the user's own (DIY) colour ring as the default one (listen.ringtone.url.openapi_setdiyring). */
    public ColorRingtoneResult setDiyColorRingtone(Context context, Header[] headers, String diyId, String name) {
        Map<String, Object> params = params("diyId", diyId);
        params.put("name", name);
        return get(RingtoneConfigKeys.openApiSetDiyRing, params, headers, ColorRingtoneResult.class);
    }

    /** Sets an ordered colour ring as the default one, with the verified phone's token. */
    public ColorRingtoneResult setSingleColorRingtone(Context context, Header[] headers, String ringtoneId, String token) {
        Map<String, Object> params = params("toneId", ringtoneId);
        params.put("token", token);
        return get(RingtoneConfigKeys.setDefaultRing, params, headers, ColorRingtoneResult.class);
    }

    /** Deletes an ordered colour ring (listen.ringtone.crbt.delring). */
    public ColorRingtoneResult deleteColorRingtone(String ringtoneId, Context context, Header[] headers) {
        return get(RingtoneConfigKeys.delRing, params("toneId", ringtoneId), headers, ColorRingtoneResult.class);
    }

    private static Map<String, Object> params(String name, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(name, value);
        return params;
    }

    private static List<Ringtone> ringtones(RingtoneListResult result) {
        return result == null ? null : result.getRingtones();
    }

    /** The answer of the address in the settings read into the type; null without one. */
    private static <T> T get(ConfigKey key, Map<String, Object> params, Header[] headers, Class<T> type) {
        try {
            String json = HttpRequestHelper.sendRequest(ConfigManager.getInstance().getString(key), params, "GET",
                    headers).getResponseString();
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e("RingtoneListRequest", key + ": " + e);
            return null;
        }
    }

    /** Reports that a page opened (type) and what was clicked on it. */
    public void sendStatistics(Context context, int type, int rtype) {
        StatisticsManager.post(new RingtoneStatRequest(context, type, rtype));
    }

    /** Reports how long a page took to open, in milliseconds, with the category it showed. */
    public void sendTimeStatistics(Context context, int type, int rtype, int category, int duration) {
        StatisticsManager.post(new RingtoneStatRequest(context, type, rtype, String.valueOf(duration)));
    }

    static File cacheFile(Context context, int ctId, int pageIndex) {
        return new File(context.getCacheDir(), "ringlist_" + ctId + "_" + pageIndex + ".data");
    }

    /** The list in the JSON ({"ringtones": [...], "total": n}); null when there is none. */
    static RingtoneListResult parse(String json) throws JSONException {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            ListJson list = new Gson().fromJson(json, ListJson.class);
            RingtoneListResult result = new RingtoneListResult();
            result.setRingtones(list.ringtones == null ? new ArrayList<Ringtone>() : new ArrayList<Ringtone>(list.ringtones));
            result.setTotal(list.total);
            return result;
        } catch (RuntimeException e) {
            throw new JSONException(String.valueOf(e.getMessage()));
        }
    }

    /** A list page as the server sends it. */
    static class ListJson {
        List<ImageRingtone> ringtones;
        int total;
    }

    private static String send(String url, Map<String, Object> params, Context context) throws IOException {
        try {
            return HttpRequestHelper.sendRequest(url, params, "GET", RingtoneUtils.getCmmHeaders(context))
                    .getResponseString();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
