/*
 * Caches child views in a map keyed by integer id, so a row avoids repeated findViewById calls.
 * putView and the two getters delegate to setView and findView.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.view.View;

import java.util.HashMap;

public class ViewHolder {
    HashMap<Integer, View> views = new HashMap<Integer, View>();

    HashMap<String, Object> tags = new HashMap<String, Object>();

    public void setView(int key, View v) {
        this.views.put(Integer.valueOf(key), v);
    }

    /**
     * Casts unchecked to the caller's type, so a wrong type fails at the caller's assignment. An
     * id that was never stored returns null.
     */
    public <T> T findView(int key) {
        return (T) this.views.get(Integer.valueOf(key));
    }

    /** 014's name of setView. */
    public void putView(int key, View v) {
        setView(key, v);
    }

    /** 014's name of findView. */
    public <T> T getCachedView(int key) {
        return findView(key);
    }

    /** 019's name of findView. */
    public <T> T getView(int key) {
        return findView(key);
    }
}
