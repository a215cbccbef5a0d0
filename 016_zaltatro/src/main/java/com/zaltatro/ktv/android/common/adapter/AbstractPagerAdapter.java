/*
 * Base for ViewPager adapters that hold a list of items of type T, together with a context and a
 * LayoutInflater made from it once. setData replaces the whole list from the UI thread, and
 * getCount and getItem read from that list.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;

import com.zaltatro.common.app.KGCommonApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected LayoutInflater inflater = null;
    protected ArrayList<T> items = new ArrayList<T>();
    
    public AbstractPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    
    /**
     * Throws a RuntimeException unless it runs on the thread that KGCommonApplication.getUiThread
     * reports, so the list behind getCount is only changed on that thread.
     */
    protected void checkUiThread() {
        Thread currThread = Thread.currentThread();
        if (currThread != KGCommonApplication.getUiThread()) {
            throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
        }
    }
    
    /**
     * Clears the list first, so a null argument leaves the adapter empty. It does not notify the
     * pager; the caller must call notifyDataSetChanged.
     */
    public void setData(List<T> datas) {
        checkUiThread();
        items.clear();
        if(datas != null){
            items.addAll(datas);
        }
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    /**
     * Returns null for an out-of-range position instead of throwing; for example, -1 or size()
     * both give null.
     */
    public T getItem (int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
    
    protected LayoutInflater getInflater() {
        return this.inflater;
    }
    
}
