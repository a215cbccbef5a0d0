/*
 * Carries the image, text resource id and text that FlowGrid shows in one cell, and acts as that
 * cell's click listener, passing each click with itself to an optional OnItemClickListener.
 */
package com.zaltatro.fanxing.widget.itemgrid;

import android.view.View;

public class GridItem implements View.OnClickListener {

    private int imageResId;

    private int textResId;

    private String text;

    private OnItemClickListener clickListener;

    public int getTextResId() {
        return textResId;
    }

    public String getText() {
        return text;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (clickListener != null) {
            clickListener.onItemClick(v, this);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, GridItem item);
    }

}
