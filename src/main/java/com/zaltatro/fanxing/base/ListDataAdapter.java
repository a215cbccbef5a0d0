/*
 * Base list adapter backed by an ArrayList it owns, with helpers that replace, append, prepend,
 * add and remove items; subclasses supply getView. None of these helpers calls
 * notifyDataSetChanged, so callers must call it after changing items.
 */
package com.zaltatro.fanxing.base;

import android.widget.BaseAdapter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDataAdapter<T> extends BaseAdapter {
    protected ArrayList<T> items;

    public ListDataAdapter() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.items = new ArrayList<>();
    }

    public ListDataAdapter(List<T> items) {
        this.items = new ArrayList<>();
        replaceItems(items);
    }

    /**
     * Clears first and then copies the elements, so later changes to the caller's list are not
     * seen; null simply empties the adapter.
     */
    public void replaceItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void appendItems(List<T> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public void addItem(T item) {
        if (item != null) {
            this.items.add(item);
        }
    }

    public void addItemFirst(T item) {
        if (item != null) {
            this.items.add(0, item);
        }
    }

    public void prependItems(List<T> items) {
        if (items != null) {
            // Inserts the whole list at index 0 and keeps its order; for example, [c] with [a, b]
            // prepended becomes [a, b, c].
            this.items.addAll(0, items);
        }
    }

    public void removeItem(T item) {
        if (item != null) {
            // Removes only the first element that is equal to item under equals.
            this.items.remove(item);
        }
    }

    public void removeItemAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.remove(index);
        }
    }

    public void clearItems() {
        this.items.clear();
    }

    public ArrayList<T> getItems() {
        // Returns the live backing list, so edits made through it change what the adapter shows.
        return this.items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public T getFirstItem() {
        T t = null;
        try {
            // Any exception, such as the one from an empty list, yields null.
            t = this.items.get(0);
        } catch (Exception e) {
        }
        return t;
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever items are inserted or removed.
        return (long) position;
    }
}
