package com.zaltatro.ringtone.protocol;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ringtone.app.RingtoneConfigKeys;
import com.zaltatro.ringtone.network.HttpRequestHelper;
import com.zaltatro.ringtone.network.RingtoneStatRequest;
import com.zaltatro.ringtone.util.RingtoneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The ringtone tab's requests: its home (listen.ringtone.url.bannerctgdetailsv1) and further pages
 * of it, and the tab's reports (statistics; a banner's show or click).
 */
public class RingtoneProtocol {

    /** The home for the carrier's channel; null when the server cannot be asked. */
    public static RingtoneHomeResponse requestHomeData(Context context, String channel) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel", channel);
        return request(context, params);
    }

    /** The page after the one the token names; null when the server cannot be asked. */
    public static RingtoneHomeResponse requestMoreRingtones(Context context, String channel, String nextPage) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel", channel);
        params.put("page", nextPage);
        return request(context, params);
    }

    /** Reports that the tab opened or failed (type) with what was clicked (rtype). */
    public void reportEvent(Context context, int type, int rtype) {
        StatisticsManager.post(new RingtoneStatRequest(context, type, rtype));
    }

    /** Reports how long the tab took to load, in milliseconds. */
    public void reportEventWithDuration(Context context, int type, int rtype, int category, int duration) {
        StatisticsManager.post(new RingtoneStatRequest(context, type, rtype, String.valueOf(duration)));
    }

    /** Reports a banner shown (action 1) or clicked (action 2). */
    public static void reportBannerEvent(int action, int bannerId) {
        StatisticsManager.post(new RingtoneStatRequest(KGCommonApplication.getContext(), 11, action, String.valueOf(bannerId)));
    }

    private static RingtoneHomeResponse request(Context context, Map<String, Object> params) {
        try {
            String json = HttpRequestHelper.sendRequest(
                    ConfigManager.getInstance().getString(RingtoneConfigKeys.bannerCtgDetailsV1), params, "GET",
                    RingtoneUtils.getCmmHeaders(context)).getResponseString();
            return json == null ? null : new Gson().fromJson(json, RingtoneHomeResponse.class);
        } catch (Exception e) {
            LogUtil.e("RingtoneProtocol", "home: " + e);
            return null;
        }
    }
}
