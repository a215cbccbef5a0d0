/*
 * Keeps an Android list adapter's rows in its own ArrayList and answers the count, item and id
 * queries from it, leaving row views to subclasses. None of the add, remove or clear methods calls
 * notifyDataSetChanged, so callers must call it after a change for the list to redraw.
 */
package com.zaltatro.fanxing.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，可直接继承本类，完成列表adapter的功能
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items = new ArrayList<>();

    public BaseListAdapter() {

    }

    public BaseListAdapter(List<T> data) {
        setData(data);
    }

    /**
     * Replaces the whole content by copying the given elements into the adapter's own list, so
     * later changes to the caller's list don't show; null leaves the adapter empty.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null)
            items.addAll(data);
    }

    public void addAllItems(List<T> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public void addItem(T item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    public void clearItems() {
        items.clear();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, such as -1 or getCount(), give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when an earlier item is removed.
        return position;
    }

}
