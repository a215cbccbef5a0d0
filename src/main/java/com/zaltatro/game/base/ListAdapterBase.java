/*
 * Base list adapter that keeps its rows in dataList and can add, insert, prepend, replace and
 * clear them. Subclasses build the row views with the inflater and load images through
 * requestQueue, which is this adapter's own ImageLoader with disk caching under
 * GameDirs.IMAGE_DIR. Only clearAndRefresh notifies the list; every other change leaves
 * notifyDataSetChanged to the caller. Image views passed to registerImageView are kept so that
 * release() can reset them, clear the GIF loader, and cancel and clear the image loader's work.
 */
package com.zaltatro.game.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.util.AsyncGifLoader;

import java.util.ArrayList;

public abstract class ListAdapterBase<T> extends AdapterBase {
    protected ArrayList<T> dataList;
    protected Context context;
    protected ViewGroup parent;
    protected LayoutInflater inflater;
    protected ImageLoader requestQueue;
    protected AsyncGifLoader helper;

    public ListAdapterBase(Context context, ViewGroup parent) {
        super(context);
        dataList = new ArrayList<T>();
        this.context = context;
        this.parent = parent;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestQueue = new ImageLoader(context,GameDirs.IMAGE_DIR);
        requestQueue.setDiskCacheEnabled(true);
        helper = new AsyncGifLoader();
    }

    public ArrayList<T> getItems(){
    	return dataList;
    }
    /**
     * Builds the new order in a temporary list and then refills dataList in place. For example,
     * items [a,b] before [c] give [a,b,c], and the list object returned by getItems stays the
     * same.
     */
    public void prependItems(ArrayList<T> items) {
    	if (dataList != null && items != null && items.size() > 0) {
    		ArrayList<T> tempList = new ArrayList<T>();
    		tempList.addAll(items);
    		tempList.addAll(dataList);
    		dataList.clear();
    		dataList.addAll(tempList);
    	}
    }
    public void addItems(ArrayList<T> items) {
        if (dataList != null && items != null && items.size() > 0) {
            dataList.addAll(items);
        }
    }

    public void addItem(T item) {
        if (dataList != null && item != null) {
            dataList.add(item);
        }
    }

    /**
     * pos must be between 0 and the current size; otherwise ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void addItemAt(int pos, T item) {
        if (dataList != null && item != null) {
            dataList.add(pos, item);
        }
    }

    public void clearItems() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    /** Shows these items in place of the ones before. */
    public void setData(ArrayList<T> items) {
        // A null or empty items list leaves the adapter empty.
        clearItems();
        addItems(items);
    }

    public void clearAndRefresh() {
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Any position out of range, negative ones included, returns null instead of throwing.
        return dataList != null && position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private final ArrayList<NetworkImageView> imageViews = new ArrayList<NetworkImageView>();

    /** A user's head in a row: a round picture. */
    protected void setHeadStyle(NetworkImageView view) {
        view.setImageRound(true);
    }

    /** Keeps a row's network image so that release() can let go of its picture. */
    public void registerImageView(NetworkImageView view) {
        // contains compares with equals, so a view that is registered again is not added twice.
        if (!imageViews.contains(view)) {
            imageViews.add(view);
        }
    }

    public void release() {
        if (helper != null) { 
            helper.clearAll();
        }
        // Registered views are given a null URL before the loader's requests are cancelled and its
        // cache is cleared, and the list of views is then emptied.
        for (NetworkImageView view : imageViews) {
            view.setImageUrl(null, requestQueue);
        }
        imageViews.clear();
        if (requestQueue != null) {
            requestQueue.cancelAll();
            requestQueue.clearCache();
        }
    }
}
