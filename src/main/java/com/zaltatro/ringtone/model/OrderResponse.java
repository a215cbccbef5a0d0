package com.zaltatro.ringtone.model;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ringtone.app.RingtoneConfigKeys;
import com.zaltatro.ringtone.network.HttpRequestHelper;

import org.apache.http.Header;

import java.util.HashMap;

/**
 * The answer to a colour-ring order or query: the result code and message of {@link BaseResult},
 * and what the carrier tells about the user's plan (member level, monthly plan and free state,
 * member type, the bound phone).
 */
public class OrderResponse extends BaseResult {

    /**
     * Asks the server whether the user has the monthly colour-ring plan (status 1: ordered); null
     * when the server cannot be asked or gives no answer.
     */
    public static OrderResponse loadOrder(Context context, Header[] headers) {
        try {
            String json = HttpRequestHelper.sendRequest(
                    ConfigManager.getInstance().getString(RingtoneConfigKeys.crbtIsMonthlyOpen),
                    new HashMap<String, Object>(), "GET", headers).getResponseString();
            return json == null ? null : new Gson().fromJson(json, OrderResponse.class);
        } catch (Exception e) {
            LogUtil.e("OrderResponse", "monthly plan: " + e);
            return null;
        }
    }

    /** The colour-ring library of a unicom user: the user's own one. */
    public static final int LIBRARY_OWN = 2;

    private int status;
    private String data;
    private String date;
    private String ringUrl;
    private int libraryType;

    private int level;
    private int monthState;
    private String memberType;
    private int freeState;
    private String phone;

    public int getStatus() {
        return status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMonthState() {
        return monthState;
    }

    public String getMemberType() {
        return memberType;
    }

    public int getFreeState() {
        return freeState;
    }

    public String getPhone() {
        return phone;
    }

    /** What the carrier keeps for the colour ring that was set. */
    public String getData() {
        return data;
    }

    /** When the server answered. */
    public String getDate() {
        return date;
    }

    public int getLibraryType() {
        return libraryType;
    }

    /** The address of the ordered colour ring. */
    public String getRingUrl() {
        return ringUrl;
    }
}
