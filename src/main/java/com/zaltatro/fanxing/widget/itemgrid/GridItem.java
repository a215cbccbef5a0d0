/*
 * Holds one grid cell's image resource, text resource or text, and listener. As the cell's click
 * listener, it passes each click and itself on when a listener is set.
 */
package com.zaltatro.fanxing.widget.itemgrid;

import android.view.View;

public  class GridItem implements View.OnClickListener{
	public interface OnItemClickListener{
		void onClick(View view, GridItem item);
	}
	
	private int textResId;
	private int imageResId;
	private String text;
	private OnItemClickListener listener;

	public int getTextResId() {
		return textResId;
	}
	
	public String getText() {
		return text;
	}

	public int getImageResId() {
		return imageResId;
	}

	@Override
	public void onClick(View view) {
		if(listener != null){
			listener.onClick(view, this);
		}
	}
}
