package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Helper adapter that uses ViewHolderHelper as its row holder.
 */
public abstract class BaseHelperAdapter<T> extends AbsHelperAdapter<T, ViewHolderHelper> {

    public BaseHelperAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public BaseHelperAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected ViewHolderHelper getViewHelper(int position, View convertView, ViewGroup parent) {
        // With a songPresenter, each position may use its own layout, chosen from its item.
        // Otherwise every row uses layoutResId.
        return songPresenter != null ? ViewHolderHelper.obtain(emptyView, convertView, parent, songPresenter.getLayoutId(position, data.get(position)), position) : ViewHolderHelper.obtain(emptyView, convertView, parent, layoutResId, position);
    }
}
