package com.zaltatro.fanxing.pro.base;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** The module's JSON reading and writing, through one Gson; text that doesn't parse gives null. */
public class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /**
     * A result string of {@code key={value}} pairs joined by {@code separator} (a payment result such
     * as {@code resultStatus={9000};memo={};result={}}) as a JSON object of its keys and values.
     */
    public static org.json.JSONObject parse(String content, String separator) {
        org.json.JSONObject result = new org.json.JSONObject();
        if (content == null) {
            return result;
        }
        for (String part : content.split(separator)) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            try {
                result.put(part.substring(0, eq).trim(), value);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
