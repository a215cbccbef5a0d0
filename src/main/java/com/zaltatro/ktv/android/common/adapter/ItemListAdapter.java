/*
 * Generic list adapter that keeps its items in mList. getView inflates a layout only for new rows,
 * caches the child views named by getFindViewByIDs in a ViewHolder stored as the row's tag, and
 * calls renderData only for positions inside the list. The mutators change mList and then call
 * notifyDataSetChanged. Of the mutators, only setList and both addData overloads check for the
 * main thread. setList copies its input, while the two-argument constructor keeps the caller's
 * list by reference.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter 框架
 * 
 * @param <TItem>
 */
public abstract class ItemListAdapter<TItem> extends ObserverSafeAdapter {
    /**
     * 列表数据项
     */
    public List<TItem> mList;
    /**
     * LayoutInflater
     */
    protected LayoutInflater inflater = null;
    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 构造函数
     * 
     * @param c 上下文
     */
    public ItemListAdapter(Context c) {
        // Starts with an empty list, so getCount is 0 until data is set.
        mContext = c;
        inflater = LayoutInflater.from(c);
        mList = new ArrayList<TItem>();
    }

    /**
     * 构造函数
     * 
     * @param c
     * @param list
     */
    public ItemListAdapter(Context c, List<TItem> list) {
        mContext = c;
        // Stored by reference, so later changes to the caller's list show up in the adapter.
        mList = list;
        inflater = LayoutInflater.from(c);
    }

    protected void checkRunInUiThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // Any other thread fails here, including one with no looper, where myLooper() returns
        // null.
        if (myLooper != mainLooper) {
            throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 设置源数据列表,并刷新列表视图
     * 
     * @param list 源数据列表
     */
    public void setList(List<TItem> list) {
        checkRunInUiThread();

        if (ListUtils.isEmpty(list)) {
            mList = new ArrayList<TItem>();
        } else {
            // Copying makes later changes to the caller's list invisible until setList is called
            // again.
            mList = new ArrayList<TItem>(list);
        }

        notifyDataSetChanged();
    }

    /**
     * 添加源数据列表数据,并刷新列表视图
     * 
     * @param list 源数据列表
     */
    public void addData(List<TItem> list) {
        checkRunInUiThread();

        if (null != list && list.size() > 0) {

            // Copies before adding, so the caller's list is not shared.
            mList.addAll(new ArrayList<TItem>(list));
            notifyDataSetChanged();
        }
    }

    public void addData(int index, List<TItem> list) {
        checkRunInUiThread();

        if (null != list && list.size() > 0) {
            // The index may equal the size to append; outside 0..size, ArrayList.addAll throws
            // IndexOutOfBoundsException.
            mList.addAll(index, new ArrayList<TItem>(list));
            notifyDataSetChanged();
        }
    }

    /**
     * 插入一条数据到头部
     * 
     * @param item
     */
    public void insert(TItem item) {
        // 列表为空时初始化
        if (null == mList) {
            mList = new ArrayList<TItem>();
        }

        // Index 0 shifts every existing item down by one position.
        mList.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * 追加一条数据到尾部
     * 
     * @param item
     */
    public void append(TItem item) {
        // 列表为空时初始化
        if (null == mList) {
            mList = new ArrayList<TItem>();
        }

        mList.add(item);
        notifyDataSetChanged();
    }

    /**
     * 替换一条数据
     * 
     * @param item 要替换的数据
     */
    public void replace(TItem item) {
        // 列表为空时初始化
        if (null == mList) {
            mList = new ArrayList<TItem>();
        }

        // 获取被要替换项的索引,索引不存在时不替换
        int idx = mList.indexOf(item);
        // indexOf matches with equals and finds only the first match; -1 for a missing item is
        // dropped by the range check.
        replace(idx, item);
    }

    public void replace(int idx, TItem item) {
        // 列表为空时初始化
        if (null == mList) {
            mList = new ArrayList<TItem>();
        }

        // For example, with 3 items only 0..2 are replaced; 3 or -1 returns without notifying.
        if (idx < 0 || idx > (mList.size() - 1)) {
            return;
        }

        // 用item替换原来idx位置项
        mList.set(idx, item);
        notifyDataSetChanged();
    }

    /**
     * 返回列表数据项
     * 
     * @return 列表数据项
     */
    public List<TItem> getItems() {
        return mList;
    }

    /**
     * 根据索引返回列表项
     * 
     * @param index 列表索引
     */
    @Override
    public Object getItem(int index) {

        if (ListUtils.isEmpty(mList)) {
            return null;
        }

        // Out-of-range indexes give null instead of throwing.
        if (index < mList.size() && index >= 0) {
            return mList.get(index);
        }

        return null;
    }

    public TItem getItemT(int index) {
        if (ListUtils.isEmpty(mList)) {
            return null;
        }

        if (index < mList.size() && index >= 0) {
            return mList.get(index);
        }

        return null;
    }

    /**
     * 获取列表项目
     */
    @Override
    public long getItemId(int index) {
        // The id is the position, so ids change when items are inserted or removed.
        return index;
    }

    /**
     * 移除列表数据
     */
    public void removeItem(int index) {
        if (ListUtils.isEmpty(mList)) {
            return;
        }

        if (mList.size() > 0 && index >= 0 && index <= mList.size() - 1) {
            mList.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * When TItem is Integer, a call such as removeItem(5) picks the int overload and removes by
     * index, not by value.
     */
    public void removeItem(TItem item) {
        if (ListUtils.isEmpty(mList)) {
            return;
        }

        if (mList.contains(item)) {
            // Removes only the first item equal to the argument.
            mList.remove(item);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void clearWithOutNotify() {
        // The caller must notify before the ListView next lays out; otherwise it throws
        // IllegalStateException because the count changed without notice.
        mList.clear();
    }

    /**
     * 获取资源视图对象
     * 
     * @param resId 资源视图名称
     * @return 资源视图对象
     */
    public final View getResourceView(int resId) {
        // Inflating with a null root drops the layout parameters of the resource's root element.
        return inflater.inflate(resId, null);
    }

    @Override
    public View getView(int position, View customView, ViewGroup parent) {
        ViewHolder vh;
        View contentView = customView;

        if (contentView == null) {
            vh = new ViewHolder();
            contentView = getLayout(inflater, position);
            if (contentView == null) {
                return null;
            }
            int[] findViewIds = getFindViewByIDs(position);
            if (findViewIds == null) {
                findViewIds = new int[0];
            }
            for (int id : findViewIds) {
                vh.setView(id, contentView.findViewById(id));
            }

            contentView.setTag(vh);
        } else {
            // A reused row's tag must be the ViewHolder set above; a subclass that puts another
            // tag on the row must override getView.
            vh = ((ViewHolder) contentView.getTag());
        }

        // 检验数据有效性
        if (position >= 0 && !ListUtils.isEmpty(mList)) {
            if (position < mList.size()) {
                renderData(position, contentView, vh);
            }
        }

        return contentView;
    }

    // *****************************************************
    // 接口函数，由具体子类实现
    // *****************************************************
    /**
     * 获取布局
     * 
     * @param position
     */
    public abstract View getLayout(LayoutInflater inflater, int position);

    /**
     * 获取要查找的控件id
     * 
     * @param position
     */
    public abstract int[] getFindViewByIDs(int position);

    /**
     * 渲染数据
     * 
     * @param position
     * @param parent
     * @param holder
     */
    public abstract void renderData(int position, View parent, ViewHolder holder);

}
