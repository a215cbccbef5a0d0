/*
 * Unwraps a JSON object holding a total count and an item array, keeps the count in a field, and
 * hands the array text to the element parser it extends; that parser's onItems call is forwarded
 * with the stored count to onCountedItems.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class CountedListProtocol<T> extends JsonArrayListProtocol {
    private int count = 0;
    private String countKey = "count";
    private String listKey = "list";

    public CountedListProtocol(Class type) {
        super(type);
    }

    @Override
    public void parseResponse(String response, long resultCode) {
        if (!TextUtils.isEmpty(response)) {
            // An empty object still yields onCountedItems(0, []) instead of no call.
            if ("{}".equals(response)) {
                response = "{count:0,list:[]}";
            }
            try {
                JSONObject jo = new JSONObject(response);
                count = jo.optInt(countKey);
                // A missing list key gives an empty string, which the parent ignores, so
                // onCountedItems is not called.
                String listStr = jo.optString(listKey);
                super.parseResponse(listStr, resultCode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    @Override
    public void onItems(List items) {
        onCountedItems(count, items);
    }

    public abstract void onCountedItems(int count, List<T> items);
}
