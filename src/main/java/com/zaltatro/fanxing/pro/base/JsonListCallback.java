package com.zaltatro.fanxing.pro.base;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Hears an answer whose data is a JSON list: the list, read as the given list type, goes to
 * {@link #onSuccess(List)}; failures go where {@link JsonCallback} sends them.
 */
public abstract class JsonListCallback<T> extends JsonCallback<List<T>> {

    private final Type listType;

    public JsonListCallback(Class<T> itemClass, Type listType) {
        this.listType = listType;
    }

    public void onSuccess(List<T> list) {
    }

    @Override
    public void parseResponse(String response, long times) {
        List<T> list;
        try {
            list = TextUtils.isEmpty(response) ? new ArrayList<T>()
                    : new Gson().<List<T>>fromJson(response, listType);
        } catch (Exception e) {
            deliverFail(0, "parse error: " + e.getMessage(), ProtocolError.PROTOCOL_ERROR);
            return;
        }
        onSuccess(list == null ? new ArrayList<T>() : list);
    }
}
