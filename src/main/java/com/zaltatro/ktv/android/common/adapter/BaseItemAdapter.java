/*
 * Holds a list of items for a list view and manages view recycling. getView creates each item view
 * once, together with a ViewHolder filled with the subclass's chosen child ids, then asks the
 * subclass to bind data for each position. Mutators change the list and call notifyDataSetChanged.
 * Only setItems and addItems check for the UI thread. Index-based accessors and removers ignore
 * out-of-range positions instead of throwing.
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
 * @ClassName: BaseItemAdapter
 * @Description : adapter 基类，对数据进行操作。
 * 通用adapter，泛型TItem为具体的item类型，子类实现createItemView()、getViewIds()和bindItemView()即可完成实现
 */
public abstract class BaseItemAdapter<TItem> extends SafeBaseAdapter {
    protected Context context;
    protected LayoutInflater inflater = null;
    /**
     * Public and mutable. The two-argument constructor stores the caller's list as given, so both
     * sides share it until setItems replaces it with a copy.
     */
    public List<TItem> items;

    public BaseItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<TItem>();
    }

    /**
     * items may be null here. getCount and clear would then throw, while addFirst, replaceItem and
     * setItemAt create a fresh list first.
     */
    public BaseItemAdapter(Context context, List<TItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 检验当前的线程是否是UI线程。
     */
    protected void checkUiThread() {
        Thread currThread = Thread.currentThread();
        // The current thread is compared with the one KGCommonApplication reports, and any other
        // thread gets a RuntimeException.
        if (currThread != KGCommonApplication.getUiThread()) {
            throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 使用一个新的 items 集合替换原 items 集合
     **/
    public void setItems(List<TItem> items) {
        checkUiThread();
        // Null or empty input gives a new empty list. Otherwise the input is copied, so later
        // changes to the caller's list don't reach the adapter.
        if (ListUtils.isEmpty(items)) {// 检查容器是否为空
            this.items = new ArrayList<TItem>();// 为空则重新初始化
        } else {
            this.items = new ArrayList<TItem>(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加一个 items 集合到原 items 集合
     **/
    public void addItems(List<TItem> datas) {
        checkUiThread();
        // Null or empty input changes nothing and skips the refresh; otherwise items are appended
        // in the given order.
        if (datas != null && datas.size() > 0) {
            items.addAll(new ArrayList<TItem>(datas));
            notifyDataSetChanged();
        }
    }

    /**
     * 添加 一条数据到 索引位置为0的位置，即首位
     **/
    public void addFirst(TItem data) {
        if (items == null) {
            items = new ArrayList<TItem>();
        }
        items.add(0, data);
        notifyDataSetChanged();
    }

    /**
     * 替换指定的数据在集合 (需重写数据的equals) 若原 items 集合中不存在该数据则不替换
     **/
    public void replaceItem(TItem data) {
        if (items == null) {
            items = new ArrayList<TItem>();
        }
        // indexOf relies on equals and finds the first equal element. With no match idx is -1,
        // which setItemAt ignores.
        int idx = items.indexOf(data);// 需重写数据的equals方法
        setItemAt(idx, data);
    }

    /**
     * 替换指定索引位置的数据
     **/
    public void setItemAt(int index, TItem data) {
        if (items == null) {
            items = new ArrayList<TItem>();
        }
        // The valid range is 0 to size-1; for example, with 3 items an index of 3 or -1 returns
        // with no change and no refresh.
        if (index < 0 || index > items.size() - 1) {
            return;
        }
        items.set(index, data);
        notifyDataSetChanged();
    }

    /**
     * 获取数据集合
     **/
    public List<TItem> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        // An empty list or an out-of-range position gives null instead of throwing.
        if (ListUtils.isEmpty(items) == false && position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    /**
     * 获取特定索引位置的数据
     **/
    public TItem getItemAt(int position) {
        if (ListUtils.isEmpty(items) == false && position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 删除指定索引位置的数据
     **/
    public void removeItemAt(int position) {
        // Any position outside 0 to size-1 is ignored, and no refresh happens.
        if (ListUtils.isEmpty(items) || items.size() <= 0 || position < 0 || position > items.size() - 1) {
            return;
        }
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 删除指定数据
     **/
    public void removeItem(TItem item) {
        // Removes only the first element equal to item, as decided by equals.
        if (ListUtils.isEmpty(items) == false && items.contains(item)) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 清除集合
     **/
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }


    /**
     * 返回特定position的ItemView
     *
     * @return ItemView 每个item的父View
     * @Parm position item的索引
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获得 ViewHolder
        ViewHolder vh;

        // 如果不存在，就创建一个 ViewHolder 并将该 ViewHolder 与 convertView 绑定在一起
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = createItemView(inflater, position);
            // A null view from createItemView is passed straight back to the list, with no
            // ViewHolder.
            if (convertView == null) {
                return null;
            }

            // Ids are fetched only when a view is created, so a recycled view keeps the ids chosen
            // for the position it was first built for.
            int[] idAry = getViewIds(position);
            // A null array means no children are cached. Each id's view is stored under that id,
            // and it may be null if the layout lacks that id.
            if (idAry == null) {
                idAry = new int[0];
            }
            for (int id : idAry) {
                vh.setView(id, convertView.findViewById(id));
            }
            convertView.setTag(vh);
        } else {
            // 绑定现有的 ViewHolder
            vh = (ViewHolder) convertView.getTag();
        }

        // position 越界或 items 为空时不绑定数据
        if (position < 0 || ListUtils.isEmpty(items) || position >= items.size()) {
            // An out-of-range position or an empty list returns the view unbound, so it still
            // shows whatever an earlier bind put in it.
            return convertView;
        }
        bindItemView(position, convertView, vh);

        return convertView;
    }

    /**
     * 创建每个item的视图
     *
     * @param inflater 布局填充器
     * @param position item的索引
     * @return ItemView
     */
    public abstract View createItemView(LayoutInflater inflater, int position);

    /**
     * Called with the cached ViewHolder for every in-range position, whether the view is new or
     * recycled, so it has to set every field it shows.
     */
    public abstract void bindItemView(int position, View convertView, ViewHolder vh);

    public abstract int[] getViewIds(int position);
}
