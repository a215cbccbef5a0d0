/*
 * Turns a JSON array string into a typed list with Gson, one element at a time, and passes it to
 * onItems, taking the element type from the subclass's type argument.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.fanxing.pro.base.JsonCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonArrayListProtocol<T> extends JsonCallback {
    public JsonArrayListProtocol(Class type) {
        super(type);
    }

    @Override
    public void onSuccess(Object response, long lResultCode) {
    }

    /**
     * An empty or null response returns without calling onItems, while an empty array calls it
     * with an empty list.
     */
    public void parseResponse(String response, long lResultCode) {
        if (!TextUtils.isEmpty(response)) {
            Gson gson = new Gson();
            List<T> items;
            try {
                // the item type is read from the subclass's generic superclass
                Type superclass = getClass().getGenericSuperclass();
                // A subclass that extends this class without a type argument throws here, and the
                // outer catch turns that into a return with no onItems call.
                if (superclass instanceof Class<?>) {
                    throw new RuntimeException("Missing type parameter.");
                }
                // Only the first type argument of the runtime class's direct generic superclass is
                // used.
                Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                JSONArray ja = new JSONArray(response);
                items = new ArrayList<>(ja.length());
                JSONObject jo = null;
                for(int i = 0; i < ja.length(); i++) {
                    try {
                        // getJSONObject throws for an element that is not an object, such as a
                        // number, so the list can end up shorter than the array.
                        jo = ja.getJSONObject(i);
                        T item = gson.fromJson(jo.toString(), type);
                        items.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A malformed body delivers nothing, so callers keep what they show; a bad
                // element alone is skipped above.
                return;
            }
            onItems(items);
        }
    }

    public abstract void onItems(List<T> items);
}
