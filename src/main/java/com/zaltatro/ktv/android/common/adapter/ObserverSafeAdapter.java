/*
 * Ignores null observers on unregister and passes only non-null ones to BaseAdapter.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

public abstract class ObserverSafeAdapter extends BaseAdapter {

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
