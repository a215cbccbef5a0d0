package com.zaltatro.ringtone.network;

import android.app.Activity;
import android.content.Context;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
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
import com.zaltatro.ringtone.model.CategoryBase;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ringtone.model.PageResult;
import com.zaltatro.ringtone.model.RingtoneListResult;
import com.zaltatro.ringtone.model.SwitchCfgInfo;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.ringtone.model.RingtoneListResponse;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.util.RingtonePrefs;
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
        if (json == null) {
            return null;
        }
        RingtonePage page = new RingtonePage();
        page.setRingtones(json.ringtones == null ? new ArrayList<Ringtone>() : new ArrayList<Ringtone>(json.ringtones));
        page.setNextPage(json.nextPage);
        page.setTotal(json.total);
        page.setStatus(json.status);
        return page;
    }

    /** The ringtone categories (listen.ringtone.category.list); null without an answer. */
    public static RingtoneQueryResult loadCategories(Context context, Header[] headers) {
        return get(ConfigManager.getInstance().getString(RingtoneConfigKeys.categoryList), null, headers,
                RingtoneQueryResult.class);
    }

    /** The phone number of the unicom user the product's login belongs to; null without an answer. */
    public OrderResponse queryUncPhoneNum(Context context, String productCode) {
        return request(RingtoneConfigKeys.crbtQryPhoneNum, productParams(productCode), context, OrderResponse.class);
    }

    /** The colour-ring tab's list (its charts and first page); null without an answer. */
    public static RingtoneListData loadColorRingtones(Context context, String productCode) {
        return request(RingtoneConfigKeys.billboardCrbt, productParams(productCode), context, RingtoneListData.class);
    }

    /** The colour-ring list's page at the address the last page named; null without an answer. */
    public static RingtoneListData loadMoreColorRingtones(Context context, String productCode, String nextPageUrl) {
        return get(nextPageUrl, productParams(productCode), RingtoneUtils.getCmmHeaders(context), RingtoneListData.class);
    }

    /** A page of the selected topics (listen.ringtone.url.specials); null without an answer. */
    public static PageResult getSelectedTopics(Context context, String userId, int pageNumber) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user", userId);
        params.put("page", pageNumber);
        return request(RingtoneConfigKeys.specials, params, context, PageResult.class);
    }

    /** A colour-ring category's page; null without an answer. */
    public static RingtoneListData loadCategoryRingtones(Context context, String productCode, int ctId, int pageIndex) {
        Map<String, Object> params = productParams(productCode);
        params.put("ctid", ctId);
        params.put("page", pageIndex);
        return request(RingtoneConfigKeys.crbtCtgDetails, params, context, RingtoneListData.class);
    }

    /** A colour-ring topic's page; null without an answer. */
    public static RingtoneListData loadTopicRingtones(Context context, String productCode, int topicId, int pageIndex) {
        Map<String, Object> params = productParams(productCode);
        params.put("topic", topicId);
        params.put("page", pageIndex);
        return request(RingtoneConfigKeys.specialsCrbt, params, context, RingtoneListData.class);
    }

    /**
     * Orders the colour ring for the phone with its SMS code (listen.ringtone.crbt.orderring); the
     * order is the carrier's: the answer tells whether it went through. A failed request throws.
     */
    public OrderResponse orderRing(Context context, Header[] headers, String ringId, String phone, String code)
            throws ConnectTimeoutException, IOException, JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toneId", ringId);
        params.put("phone", phone);
        params.put("code", code);
        return fetch(ConfigManager.getInstance().getString(RingtoneConfigKeys.orderRing), params, headers,
                OrderResponse.class);
    }

    /** Asks for the colour ring's order before it is made (its price and state); null without an answer. */
    public OrderResponse preOrder(Context context, Ringtone ringtone, Header[] headers) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toneId", ringtone.getRingId());
        params.put("pre", 1);
        return get(ConfigManager.getInstance().getString(RingtoneConfigKeys.orderRing), params, headers,
                OrderResponse.class);
    }

    /** Orders the unicom colour ring (listen.ringtone.url.crbt_orderringfree); null without an answer. */
    public OrderResponse orderUncRing(Context context, Header[] headers, Ringtone ringtone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toneId", ringtone.getRingId());
        return get(ConfigManager.getInstance().getString(RingtoneConfigKeys.crbtOrderRingFree), params, headers,
                OrderResponse.class);
    }

    /** Orders the telecom colour ring; null without an answer. */
    public OrderResponse orderCtmRing(Context context, String ringId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toneId", ringId);
        params.put("phone", RingtonePrefs.getCtmPhoneNum(context));
        return request(RingtoneConfigKeys.orderRing, params, context, OrderResponse.class);
    }

    /** Sets the colour ring as the phone's default one; null without an answer. */
    public OrderResponse setDefaultRing(Context context, Header[] headers, String ringId, String phone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toneId", ringId);
        params.put("phone", phone);
        return get(ConfigManager.getInstance().getString(RingtoneConfigKeys.setDefaultRing), params, headers,
                OrderResponse.class);
    }

    /** Opens the monthly colour-ring plan for the phone with its SMS code; null without an answer. */
    public OrderResponse openMonth(Context context, Header[] headers, String phone, String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("code", code);
        return get(ConfigManager.getInstance().getString(RingtoneConfigKeys.crbtMonthlyOpen), params, headers,
                OrderResponse.class);
    }

    /** Opens the unicom monthly plan; null without an answer. */
    public OrderResponse openUncMonth(Context context, Header[] headers) {
        return openMonth(context, headers, RingtonePrefs.getUncPhoneNum(context), "");
    }

    /** Opens the telecom monthly plan; null without an answer. */
    public OrderResponse openCtmMonth(Context context) {
        return openMonth(context, RingtoneUtils.getCmmHeaders(context), RingtonePrefs.getCtmPhoneNum(context), "");
    }

    /** The user's colour-ring membership (its member type); null without an answer. */
    public OrderResponse queryMember(Context context, Header[] headers) {
        return get(ConfigManager.getInstance().getString(RingtoneConfigKeys.queryMember), null, headers,
                OrderResponse.class);
    }

    /** Whether the unicom user may order free (listen.ringtone.url.crbt_isopenfree); null without an answer. */
    public OrderResponse queryUncFreeState(Context context, Header[] headers) {
        return get(ConfigManager.getInstance().getString(RingtoneConfigKeys.crbtIsOpenFree), null, headers,
                OrderResponse.class);
    }

    /** Whether the user has the colour-ring service (listen.ringtone.crbt.isopen); null without an answer. */
    public OrderResponse queryColorState(Context context, Header[] headers) {
        return get(ConfigManager.getInstance().getString(RingtoneConfigKeys.crbtIsOpen), null, headers,
                OrderResponse.class);
    }

    /** Sets a colour ring as the phone's default one; null without an answer. */
    public OrderResponse setColorRingtone(Context context, String productCode, String ringtoneId, String phone) {
        Map<String, Object> params = productParams(productCode);
        params.put("toneId", ringtoneId);
        params.put("phone", phone);
        return request(RingtoneConfigKeys.setDefaultRing, params, context, OrderResponse.class);
    }

    /** Sets a colour ring of the unicom user's own library as the default one; null without an answer. */
    public OrderResponse setUncOwnRingtone(Context context, String productCode, Ringtone ringtone) {
        Map<String, Object> params = productParams(productCode);
        params.put("toneId", ringtone.getId());
        params.put("library", OrderResponse.LIBRARY_OWN);
        return request(RingtoneConfigKeys.setDefaultRing, params, context, OrderResponse.class);
    }

    /** The colour rings the user ordered; null without an answer. */
    public RingtoneListResult queryUserRingtones(Context context, String productCode) {
        return request(RingtoneConfigKeys.orderList, productParams(productCode), context, RingtoneListResult.class);
    }

    /** Which colour-ring library the unicom user has (see {@link OrderResponse#getLibraryType()}). */
    public OrderResponse queryUncLibraryState(Context context, String productCode) {
        return request(RingtoneConfigKeys.crbtIsOpen, productParams(productCode), context, OrderResponse.class);
    }

    /** The colour rings of the unicom user's own library; empty without an answer. */
    public List<Ringtone> queryUncOwnRingtones(Context context, String productCode) {
        RingtoneListResult result = request(RingtoneConfigKeys.crbtQryDiyBox, productParams(productCode), context,
                RingtoneListResult.class);
        return result == null || result.getRingtones() == null ? new ArrayList<Ringtone>() : result.getRingtones();
    }

    private static Map<String, Object> productParams(String productCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("product", productCode);
        return params;
    }

    /**
     * The carriers' colour-ring order settings (listen.ringtone.url.crbt_interface), kept for the
     * order flows: per carrier its flow type, page address, tips, query type, whether to go to the
     * ringtone app and the colour-ring management page. False without an answer.
     */
    public boolean loadInterfaceSettings(Context context) {
        InterfaceJson json = request(RingtoneConfigKeys.crbtInterface, new HashMap<String, Object>(), context,
                InterfaceJson.class);
        if (json == null) {
            return false;
        }
        if (json.cmm != null) {
            RingtonePrefs.setCmmInterfaceType(context, json.cmm.type);
            RingtonePrefs.setCmmInterfaceNavUrl(context, json.cmm.navUrl);
            RingtonePrefs.setCmmInterfaceTips(context, json.cmm.tips);
            RingtonePrefs.setCmmInterfaceQueryType(context, json.cmm.queryType);
            RingtonePrefs.setCmmGotoRingApp(context, json.cmm.gotoRingApp);
            RingtonePrefs.setCmmNoGotoRingAppTip(context, json.cmm.noGotoRingAppTip);
            RingtonePrefs.setCmmUrlCrbtManage(context, json.cmm.urlCrbtManage);
        }
        if (json.unc != null) {
            RingtonePrefs.setUncInterfaceType(context, json.unc.type);
            RingtonePrefs.setUncInterfaceNavUrl(context, json.unc.navUrl);
            RingtonePrefs.setUncInterfaceTips(context, json.unc.tips);
            RingtonePrefs.setUncInterfaceQueryType(context, json.unc.queryType);
            RingtonePrefs.setUncGotoRingApp(context, json.unc.gotoRingApp);
            RingtonePrefs.setUncNoGotoRingAppTip(context, json.unc.noGotoRingAppTip);
            RingtonePrefs.setUncUrlCrbtManage(context, json.unc.urlCrbtManage);
        }
        return true;
    }

    /** The order settings as the server sends them. */
    static class InterfaceJson {
        CarrierInterface cmm;
        CarrierInterface unc;
    }

    static class CarrierInterface {
        int type;
        String navUrl;
        String tips;
        int queryType;
        int gotoRingApp;
        String noGotoRingAppTip;
        String urlCrbtManage;
    }

    /** The user's colour ring on the carrier, kept for the Mine tab; null without an answer. */
    public RingtoneInfo loadMine(Context context, Header[] headers) {
        RingtoneInfo mine = get(ConfigManager.getInstance().getString(RingtoneConfigKeys.queryDefaultRing), null,
                headers, RingtoneInfo.class);
        if (mine != null && mine.isValid()) {
            RingtonePrefs.setColorRingtone(context, mine);
        }
        return mine;
    }

    /** The carriers' colour-ring order settings, kept for the colour-ring tab (see loadInterfaceSettings). */
    public boolean loadColor(Context context, Header[] headers) {
        return loadInterfaceSettings(context);
    }

    /** The user's own (DIY) colour rings (listen.ringtone.url.crbt_qrydiybox); empty without an answer. */
    public List<Ringtone> loadDiy(Context context, Header[] headers) {
        RingtoneListResult result = get(ConfigManager.getInstance().getString(RingtoneConfigKeys.crbtQryDiyBox), null,
                headers, RingtoneListResult.class);
        return result == null || result.getRingtones() == null ? new ArrayList<Ringtone>() : result.getRingtones();
    }

    /**
     * The ringtone pages' switches (listen.ringtone.url.switchcfg: banners and other entries, by
     * id), each kept in the module's preferences with the day they were asked; null without an answer.
     */
    public List<SwitchCfgInfo> queryRingtone(Context context, Header[] headers) {
        SwitchCfgInfo[] switches = get(ConfigManager.getInstance().getString(RingtoneConfigKeys.switchCfg), null,
                headers, SwitchCfgInfo[].class);
        if (switches == null) {
            return null;
        }
        Gson gson = new Gson();
        for (SwitchCfgInfo cfg : switches) {
            String json = gson.toJson(cfg);
            switch (cfg.id) {
                case SwitchCfgInfo.RING_BANNER_QUANTITY:
                    RingtonePrefs.setRingBannerInterfaceQuantity(context, json);
                    break;
                case SwitchCfgInfo.RING_MAKE_MUSIC_QUANTITY:
                    RingtonePrefs.setRingMakeMusicInterfaceQuantity(context, json);
                    break;
                case SwitchCfgInfo.RING_SCAN_QUANTITY:
                    RingtonePrefs.setRingScanInterfaceQuantity(context, json);
                    break;
                case SwitchCfgInfo.RING_DOUBLE_SIM_QUANTITY:
                    RingtonePrefs.setRingDoubleSimInterfaceQuantity(context, json);
                    break;
                case SwitchCfgInfo.RING_CONTACTS_QUANTITY:
                    RingtonePrefs.setRingContactsInterfaceQuantity(context, json);
                    break;
                case SwitchCfgInfo.RING_SHARE_QUANTITY:
                    RingtonePrefs.setRingShareInterfaceQuantity(context, json);
                    break;
                case SwitchCfgInfo.RING_MAKE_MUSIC_TEXT_QUANTITY:
                    RingtonePrefs.setRingMakeMusicTextInterfaceQuantity(context, json);
                    break;
                case SwitchCfgInfo.RING_MAIN_DIY_MAKE:
                    RingtonePrefs.setRingMainInterfaceDiyMake(context, json);
                    break;
                case SwitchCfgInfo.RING_MAIN_TING_DIY_MAKE:
                    RingtonePrefs.setRingTingInterfaceToMake(context, json);
                    break;
                default:
                    break;
            }
        }
        RingtonePrefs.setRingSwitchQuantity(context, System.currentTimeMillis());
        return Arrays.asList(switches);
    }

    /** Where a made ringtone's file is uploaded (listen.ringtone.url.openapi_crbtuploaddiyfile). */
    public CategoryBase requestUploadUrl(String path) {
        return ask(RingtoneConfigKeys.openApiCrbtUploadDiyFile, params("file", path),
                RingtoneUtils.getCmmHeaders(KGCommonApplication.getContext()));
    }

    /** Where an uploaded made ringtone can be fetched (listen.ringtone.url.openapi_ringdiyclip). */
    public CategoryBase requestDownloadUrl(String path) {
        return ask(RingtoneConfigKeys.openApiRingDiyClip, params("file", path),
                RingtoneUtils.getCmmHeaders(KGCommonApplication.getContext()));
    }

    /** Sends an uploaded made ringtone's details (telecom). */
    public CategoryBase uploadDiyInfo(Context context, List<NameValuePair> info) {
        return ask(RingtoneConfigKeys.crbtDiyRingInfoUpload, params(info), RingtoneUtils.getCmmHeaders(context));
    }

    /** Sets an uploaded made ringtone as the colour ring (telecom). */
    public CategoryBase setDiyRing(Context context, List<NameValuePair> info) {
        return ask(RingtoneConfigKeys.openApiSetDiyRing, params(info), RingtoneUtils.getCmmHeaders(context));
    }

    /** Sets an uploaded made ringtone as the colour ring (unicom), by its file's hash and name. */
    public CategoryBase setUncDiyRing(Context context, Header[] headers, String ringHash, String ringName) {
        Map<String, Object> params = params("hash", ringHash);
        params.put("name", ringName);
        return ask(RingtoneConfigKeys.crbtDiyAudioAndSet, params, headers);
    }

    /** Orders the colour-ring service; the carrier's answer tells whether it went through. */
    public CategoryBase openColorPackage(Context context, Header[] headers, String phone, String code) {
        Map<String, Object> params = params("phone", phone);
        params.put("code", code);
        return ask(RingtoneConfigKeys.crbtOpen, params, headers);
    }

    /** Orders the monthly colour-ring plan; the carrier's answer tells whether it went through. */
    public CategoryBase openMonthly(Context context, Header[] headers) {
        return ask(RingtoneConfigKeys.crbtMonthlyOpen, null, headers);
    }

    /** The unicom user's phone number. */
    public CategoryBase getUncPhoneNum(Context context, Header[] headers) {
        return ask(RingtoneConfigKeys.crbtQryPhoneNum, null, headers);
    }

    /** Whether the unicom user has the monthly plan (flag 1). */
    public CategoryBase isOpenUncMonthly(Context context, Header[] headers) {
        return ask(RingtoneConfigKeys.crbtIsMonthlyOpen, null, headers);
    }

    /** Whether the monthly plan can be ordered (flag 1). */
    public CategoryBase isUncMonthlyAvailable(Context context, Header[] headers) {
        return ask(RingtoneConfigKeys.crbtIsMonthlyAvailable, null, headers);
    }

    /** How the unicom user's colour-ring service is open. */
    public CategoryBase isOpenUncColor(Context context, Header[] headers) {
        return ask(RingtoneConfigKeys.crbtIsOpen, null, headers);
    }

    /** Whether the user may order free (flag 1). */
    public CategoryBase isOpenFree(Context context, Header[] headers) {
        return ask(RingtoneConfigKeys.crbtIsOpenFree, null, headers);
    }

    private static Map<String, Object> params(String name, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(name, value);
        return params;
    }

    private static Map<String, Object> params(List<NameValuePair> pairs) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (NameValuePair pair : pairs) {
            params.put(pair.getName(), pair.getValue());
        }
        return params;
    }

    private static CategoryBase ask(ConfigKey key, Map<String, Object> params, Header[] headers) {
        return get(ConfigManager.getInstance().getString(key), params, headers, CategoryBase.class);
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

    /** The colour rings found at the address, read as {@link #getRingtones}; null without an address. */
    public RingtonePage getRbtRingtones(Context context, String url, Header[] headers) throws IOException, JSONException {
        if (url == null || url.length() == 0) {
            return null;
        }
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
