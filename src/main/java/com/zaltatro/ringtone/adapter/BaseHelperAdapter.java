/*
 * Specializes BaseRingtoneAdapter to rows held by ViewHolderHelper: createViewHolder obtains a
 * helper for the row's layout, then bindViewHolder passes that helper, the item and its position
 * to convert. Each subclass fills the row in convert.
 */
package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseHelperAdapter<T> extends BaseRingtoneAdapter<T, ViewHolderHelper> {

    public BaseHelperAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public BaseHelperAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected ViewHolderHelper createViewHolder(int position, View convertView, ViewGroup parent) {
        // With a viewTypeProvider, each position may use its own layout, chosen from its item.
        // Otherwise every row uses itemLayoutRes.
        return viewTypeProvider != null ? ViewHolderHelper.obtain(context, convertView, parent, viewTypeProvider.getLayoutId(position, items.get(position)), position) : ViewHolderHelper.obtain(context, convertView, parent, itemLayoutRes, position);
    }

    @Override
    protected void bindViewHolder(ViewHolderHelper helper, T item, int position) {
        convert(helper, item, position);
    }

    /**
     * Runs on every bind of a position. The position is the same index that picked the layout in
     * createViewHolder, and subclasses set the row's views from item through helper.
     */
    protected abstract void convert(ViewHolderHelper helper, T item, int position);
}
