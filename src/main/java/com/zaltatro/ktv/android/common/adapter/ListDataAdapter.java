/*
 * Adapter over one ArrayList owned by the adapter. setItems, addItems and clearItems require the
 * main thread and copy elements in, but leave notifyDataSetChanged to the caller. getItem returns
 * null for positions out of range.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * List 数据 适配器
 */
public abstract class ListDataAdapter<T> extends ObserverSafeAdapter
{

    protected ArrayList<T> items = new ArrayList<T>();

    public ListDataAdapter()
    {
    }

    protected void checkUiThread()
    {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (myLooper != mainLooper)
        {
            throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
        }
    }

    public void setItems(List<T> datas)
    {
        checkUiThread();
        items.clear();
        // A null list leaves the adapter empty, since the items were cleared first.
        if (datas != null)
        {
            items.addAll(datas);
        }
    }

    public void addItems(List<T> datas)
    {
        checkUiThread();
        if (datas != null && datas.size() > 0)
        {
            items.addAll(datas);
        }
    }

    public void clearItems()
    {
        checkUiThread();
        items.clear();
    }

    public ArrayList<T> getItems()
    {
        // Returns the live list; editing it skips the thread check.
        return items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public T getItem(int position)
    {
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

}
