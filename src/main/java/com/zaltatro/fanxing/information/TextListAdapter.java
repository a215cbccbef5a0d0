package com.zaltatro.fanxing.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a wheel: each row is the given layout with its text view showing the row's title.
 */
public abstract class TextListAdapter extends BaseAdapter {

    private final Context context;
    private final int itemResource;
    private int itemTextResource;

    public TextListAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    private int textSize;

    /** The text view of the row being drawn, while {@link #getItemTitle(int)} runs for it. */
    protected TextView mTextView;

    /** The rows' text size in sp (0: the layout's own). */
    public void setTextSize(int sp) {
        this.textSize = sp;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemTitle(int position);

    @Override
    public Object getItem(int position) {
        return getItemTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        View text = itemTextResource != 0 ? view.findViewById(itemTextResource) : view;
        if (text instanceof TextView) {
            mTextView = (TextView) text;
            ((TextView) text).setText(getItemTitle(position));
            if (textSize > 0) {
                ((TextView) text).setTextSize(textSize);
            }
        }
        return view;
    }
}
