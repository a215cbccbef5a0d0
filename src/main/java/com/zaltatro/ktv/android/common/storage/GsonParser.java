/*
 * Adapts a Gson instance to the JsonParser interface that ValueSerializer uses.
 */
package com.zaltatro.ktv.android.common.storage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

final class GsonParser implements JsonParser {
    private final Gson gson;

    public GsonParser(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> T fromJson(String str, Type type) throws JsonSyntaxException {
        // Null or empty input returns null without reaching Gson; malformed JSON throws
        // JsonSyntaxException.
        return TextUtils.isEmpty(str) ? null : (T) this.gson.fromJson(str, type);
    }

    @Override
    public String toJson(Object obj) {
        return this.gson.toJson(obj);
    }
}
