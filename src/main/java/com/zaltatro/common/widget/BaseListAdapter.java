package com.zaltatro.common.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter over a list of items; subclasses make the rows. Changing the items through these
 * methods redraws the list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;

    public BaseListAdapter() {
        this((List<T>) null);
    }

    public BaseListAdapter(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public BaseListAdapter(T[] datas) {
        this(toList(datas));
    }

    private static <T> List<T> toList(T[] datas) {
        List<T> list = new ArrayList<T>();
        if (datas != null) {
            for (T item : datas) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The items, the list itself (not a copy). */
    public List<T> getDatas() {
        return mDatas;
    }

    /** The items as an ArrayList (the list itself, made one if it was another kind). */
    public ArrayList<T> getData() {
        ensureMutable();
        return (ArrayList<T>) mDatas;
    }

    public List<T> getList() {
        return mDatas;
    }

    public List<T> getDataList() {
        return mDatas;
    }

    /** Shows these items in place of the old ones. */
    public void setDatas(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setData(List<T> datas) {
        setDatas(datas);
    }

    public void setData(T[] datas) {
        setDatas(toList(datas));
    }

    /** Adds the items after the others. */
    public void addData(List<T> datas) {
        if (datas != null) {
            ensureMutable();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends T> datas) {
        if (datas != null) {
            ensureMutable();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addData(T item) {
        add(item);
    }

    public void addAllData(List<T> datas) {
        addData(datas);
    }

    /** Removes all items (the base's own clearing, which a subclass's clear() may build on). */
    public void clearData() {
        removeAll();
    }

    public void addItems(List<T> datas) {
        addData(datas);
    }

    public void add(T item) {
        ensureMutable();
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        ensureMutable();
        mDatas.add(position, item);
        notifyDataSetChanged();
    }

    public boolean remove(T item) {
        ensureMutable();
        boolean removed = mDatas.remove(item);
        notifyDataSetChanged();
        return removed;
    }

    public T remove(int position) {
        ensureMutable();
        T removed = mDatas.remove(position);
        notifyDataSetChanged();
        return removed;
    }

    public void clear() {
        removeAll();
    }

    private void removeAll() {
        ensureMutable();
        mDatas.clear();
        notifyDataSetChanged();
    }

    private void ensureMutable() {
        if (!(mDatas instanceof ArrayList)) {
            mDatas = new ArrayList<T>(mDatas);
        }
    }

    /** Inserts the items at the position; a position below 0 adds them at the end. */
    public void addData(int position, List<T> datas) {
        if (datas != null) {
            ensureMutable();
            mDatas.addAll(position < 0 ? mDatas.size() : position, datas);
            notifyDataSetChanged();
        }
    }
}
