/*
 * Generic list adapter: subclasses supply createView, getViewIds and bindView, and getView calls
 * them. A row view is inflated once, its listed child views are cached in a ViewHolder stored as
 * the view's tag, and recycled views reuse that holder. Row changes happen in place on items, then
 * notifyDataSetChanged redraws the list; setItems, addItems and the range checks protect against
 * null and out-of-range input.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据基础适配器类
 **/
public abstract class BaseListAdapter<TItem> extends SafeBaseAdapter {
    protected Context context;
    public List<TItem> items;
    protected LayoutInflater inflater = null;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public BaseListAdapter(Context context, List<TItem> mList) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so later changes made through this adapter
        // also change that list.
        this.items = mList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 判断是否在ui线程中刷新adapter
     */
    protected void checkUiThread() {
        Thread currThread = Thread.currentThread();
        if (currThread != KGCommonApplication.getMainThread()) {
            throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(List<TItem> list) {
        checkUiThread();
        if (ListUtils.isEmpty(list)){
            items = new ArrayList<>();
        }else {
            // Copies the given list, so later changes to the caller's list do not reach the
            // adapter.
            items =  new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<TItem> datas) {
        checkUiThread();
        if (datas != null && datas.size() > 0) {
            items.addAll(new ArrayList<TItem>(datas));
            notifyDataSetChanged();
        }
    }

    public void addFirst(TItem data){
        if (items == null){
            items = new ArrayList<>();
        }
        items.add(0,data);
        notifyDataSetChanged();
    }

    /** Puts the rows before the first one, in their order. */
    public void addFirst(List<TItem> datas){
        if (items == null){
            items = new ArrayList<>();
        }
        items.addAll(0, datas);
        notifyDataSetChanged();
    }

    public void setItem(int position, TItem data) {
        if (items == null){
            items = new ArrayList<>();
        }
        // An out-of-range position is ignored and does not redraw the list.
        if (position >= 0 && position <= items.size() - 1) {
            items.set(position, data);
            notifyDataSetChanged();
        }
    }

    public List<TItem> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for empty items or an out-of-range position; getItemAt does the same with
        // the row type.
        return !ListUtils.isEmpty(items) && position < items.size() && position >= 0 ? items.get(position) : null;
    }

    public TItem getItemAt(int position){
        return !ListUtils.isEmpty(items) && position < items.size() && position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItemAt(int position) {
        if (!ListUtils.isEmpty(items) && items.size() > 0 && position >= 0 && position <= items.size() - 1) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeItem(TItem item) {
        if (!ListUtils.isEmpty(items) && items.contains(item)) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row view gets its holder filled from getViewIds and stored as the tag; a recycled
        // view must still carry that holder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = createView(inflater);
            if (convertView == null) {
                return null;
            }

            int[] idAry = getViewIds();
            if (idAry == null) {
                idAry = new int[0];
            }
            for (int id : idAry) {
                vh.setView(id, convertView.findViewById(id));
            }
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A position outside items returns the view without binding it.
        if (position < 0 || ListUtils.isEmpty(items) || position >= items.size()) {
            return convertView;
        }
        bindView(position, convertView, vh);
        return convertView;
    }

    /**
     * 创建View
     */
    public abstract View createView(LayoutInflater inflater);

    /**
     * 获取需要自动添加的id
     */
    public abstract int[] getViewIds();

    /**
     * 绑定View的数据源
     */
    public abstract void bindView(int position, View cv, ViewHolder vh);

}
