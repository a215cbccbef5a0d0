/*
 * Abstract list adapter that stores the Context given to its constructor in a protected field for
 * subclasses to use.
 */
package com.zaltatro.game.base.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashSet;

public abstract class BaseContextAdapter extends BaseAdapter {

    protected Context context;

    private int maxItems = 10;
    private HashSet<String> seenKeys = new HashSet<String>();

    public BaseContextAdapter(Context context) {
        this.context = context;
    }
}
