/*
 * Base adapter for an animated expandable list in which each item of dataList is one group;
 * subclasses supply the child rows and the views. The constructor prepares a layout inflater, the
 * application-wide image loader and a GIF loader for subclasses to use. Group and child ids are
 * just their positions.
 */
package com.zaltatro.game.base;

import android.content.Context;
import android.view.LayoutInflater;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.util.AsyncGifLoader;
import com.zaltatro.game.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableGroupAdapter<T> extends AnimatedExpandableBaseAdapter {
	
	protected AnimatedExpandableListView listView;
	protected LayoutInflater inflater;
	protected ImageLoader requestQueue;
	protected List<T> dataList;
	protected AsyncGifLoader helper;
	
	public ExpandableGroupAdapter(Context context,AnimatedExpandableListView listView){
		super(context);
		this.listView = listView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestQueue = KGCommonApplication.getImageLoader();
        dataList = new ArrayList<T>();
        helper = new AsyncGifLoader();
	}
	
	/**
	 * Appends without notifying the list, so the caller must call notifyDataSetChanged afterwards.
	 * clearDatas, by contrast, notifies on its own. A null or empty list is ignored.
	 */
	public void addDatas(ArrayList datas){
		if(datas != null && datas.size() > 0 ){
			dataList.addAll(datas);
		}
	}
	
	public void clearDatas(){
		if(dataList != null){
			dataList.clear();
		}
		notifyDataSetChanged();
	}
	
    @Override
    public int getGroupCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for a position at or past the end of the list.
        return dataList != null && groupPosition < dataList.size() ? dataList.get(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
	
}
