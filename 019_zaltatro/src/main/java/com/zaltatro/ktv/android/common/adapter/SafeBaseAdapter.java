/*
 * Base for the adapters here; it ignores a null observer passed to unregisterDataSetObserver
 * instead of handing it to BaseAdapter.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

/**
 * Adapter控件通用限制
 */
public abstract class SafeBaseAdapter extends BaseAdapter {

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
