/*
 * Per-row cache of child views keyed by view id, which the adapters fill once and bindView reads
 * back.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.view.View;

import java.util.HashMap;

public class ViewHolder {
    HashMap<Integer, View> views = new HashMap<Integer, View>();
    HashMap<String, Object> tags = new HashMap<String, Object>();

    public void setView(int key, View v) {
        views.put(key, v);
    }

    @SuppressWarnings("unchecked")
    public <T> T getView(int key) {
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (T) views.get(key);

    }
}
