package com.zaltatro.ktv.android.dynamic.adapter;

import android.view.View;

/**
 * Item事件接口
 * 
 */
public interface ItemClickListener {

	/** View点击事件 */
	public void onClick(int index, View itemView);
}
