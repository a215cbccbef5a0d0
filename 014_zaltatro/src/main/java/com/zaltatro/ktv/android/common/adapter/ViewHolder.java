/*
 * Caches a row's child views by resource id so renderers can fetch them with getCachedView; the
 * cast is unchecked, so a wrong type fails at the caller.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.view.View;

import java.util.HashMap;

public class ViewHolder {

    HashMap<Integer, View> views;
    HashMap<String, Object> tags;

    public ViewHolder() {
        views = new HashMap<Integer, View>();
        tags = new HashMap<String, Object>();
    }

    public void putView(int ResID, View v) {
        views.put(ResID, v);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCachedView(int ResID) {
        return (T) views.get(ResID);
    }
}
