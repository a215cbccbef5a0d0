package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A list of items in one row layout; the screen binds each item to its row. */
public abstract class SimpleListAdapter<T> extends BaseRingtoneAdapter<T, ViewHolderHelper> {

    public SimpleListAdapter(Context context, int itemLayoutRes) {
        super(context, itemLayoutRes);
    }

    protected abstract void bindItem(ViewHolderHelper holder, T item, int pos);

    public void setData(List<T> data) {
        setItems(data);
    }

    @Override
    protected ViewHolderHelper createViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolderHelper.obtain(context, convertView, parent, itemLayoutRes, position);
    }

    @Override
    protected void bindViewHolder(ViewHolderHelper holder, T item, int position) {
        bindItem(holder, item, position);
    }
}
