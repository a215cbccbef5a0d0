/*
 * Base adapter that keeps its rows in an ArrayList it owns and checks that every change is made on
 * the main thread. It never notifies observers itself; subclasses must call notifyDataSetChanged
 * after changing the rows.
 */
package com.zaltatro.ktv.android.common.adapter;

import com.zaltatro.common.app.KGCommonApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDataAdapter<T> extends SafeBaseAdapter {

    protected ArrayList<T> items = new ArrayList();

    /**
     * 判断是否在ui线程中刷新adapter
     */
    protected void checkUiThread() {
        Thread currThread = Thread.currentThread();
        // Compares against the main thread that KGCommonApplication reports; any other thread
        // throws before the list is touched.
        if (currThread != KGCommonApplication.getMainThread()) {
            throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
        }
    }

    public void setItems(List<T> datas) {
        checkUiThread();
        // Fills the same ArrayList in place, so a list already returned by getItems sees the new
        // contents.
        items.clear();
        if (datas != null)
            items.addAll(datas);
    }

    public void addItems(List<T> datas) {
        checkUiThread();
        if (datas != null && datas.size() > 0) {
            items.addAll(datas);
        }
    }

    public void clear() {
        checkUiThread();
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
        // Out-of-range positions return null instead of throwing.
        return 0 <= position && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
