/*
 * BaseAdapter base backed by a list of items whose mutators all check through checkUiThread that
 * they run on the UI thread. None of the mutators call notifyDataSetChanged, so callers redraw the
 * list themselves. getItemId returns the position itself.
 */
package com.zaltatro.ktv.android.common.adapter;

import com.zaltatro.common.app.KGCommonApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends SafeBaseAdapter {
    
    protected ArrayList<T> items = new ArrayList<T>();
    
    
    protected void checkUiThread() {
        Thread currThread = Thread.currentThread();
        if (currThread != KGCommonApplication.getUiThread()) {
            throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
        }
    }
    
    public void setData(List<T> datas) {
        checkUiThread();
        items.clear();
        if(datas != null){
            items.addAll(datas);
        }
    }
    
    public void appendAll(List<T> datas) {
        checkUiThread();
        // A null or empty list is ignored, and add below likewise ignores a null item.
        if(datas != null && datas.size() > 0){
            items.addAll(datas);
        }
    }
    
    public void add(T data) {
        checkUiThread();
        if(data != null){
            items.add(data);
        }
    }
    
    public void insertAll(int index, final List<T> datas) {
        checkUiThread();
        // An index outside 0 to size is ignored. An index equal to size appends; for example,
        // index 3 on three items adds at the end.
        if (index < 0 || index > items.size()) {
            return;
        }
        
        if (datas == null || datas.size() <= 0) {
            return;
        }
        
        items.addAll(index, datas);
    }
    
    public void remove(T data) {
        checkUiThread();
        if(data != null){
            // ArrayList.remove(Object) removes only the first element equal to data.
            items.remove(data);
        }
    }
    
    public void clear() {
        checkUiThread();
        items.clear();
    }
    
    /**
     * Returns the live list, so changes made through it skip the UI thread check.
     */
    public ArrayList<T> getItems() {
        return items;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
