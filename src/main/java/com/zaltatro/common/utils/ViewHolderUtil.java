package com.zaltatro.common.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once and keeps them with the row (in its tag) for the next bind.
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static View get(View row, int id) {
        SparseArray<View> holder = row.getTag() instanceof SparseArray ? (SparseArray<View>) row.getTag() : null;
        if (holder == null) {
            holder = new SparseArray<View>();
            row.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = row.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
