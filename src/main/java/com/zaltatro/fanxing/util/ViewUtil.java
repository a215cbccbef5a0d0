package com.zaltatro.fanxing.util;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

/** Looking views up in a list row (kept in the row's tag) and fitting a view to the screen. */
public class ViewUtil {

    private ViewUtil() {
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /** The row's child with the id, looked up once and kept in the row's tag. */
    @SuppressWarnings("unchecked")
    public static View get(View row, int id) {
        SparseArray<View> holder = (SparseArray<View>) row.getTag(R_TAG);
        if (holder == null) {
            holder = new SparseArray<View>();
            row.setTag(R_TAG, holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = row.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }

    /** The view is made as wide as the activity's screen. */
    public static void adaptView(View view, Activity activity) {
        view.setMinimumWidth(DensityUtil.getScreenWidth(activity));
    }

    private static final int R_TAG = com.zaltatro.fanxing.R.id.fx_view_holder_tag;
}
