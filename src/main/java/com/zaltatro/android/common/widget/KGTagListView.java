package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.widget.FlowLayout;

/**
 * The tags of a music zone profile or playlist, each a small labelled cell, laid out in rows.
 * The tags added show once {@link #notifyTagsChanged()} is called; the call back then hears the
 * height the tags take.
 */
public class KGTagListView extends FlowLayout {

    /** Hears the height the tags take after a change. */
    public interface CallBack {
        void onMeasured(int measureHeight);
    }

    private CallBack callBack;

    public KGTagListView(Context context) {
        super(context);
    }

    public KGTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void clearTags() {
        removeAllViews();
    }

    public void addTag(String tag) {
        TextView cell = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        cell.setPadding(pad, pad / 2, pad, pad / 2);
        cell.setTextColor(0xff364257);
        cell.setBackgroundColor(0xffd4d4d4);
        cell.setText(tag);
        MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, pad, pad);
        addView(cell, lp);
    }

    /** Shows the tags added and tells the call back their height. */
    public void notifyTagsChanged() {
        requestLayout();
        if (callBack != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onMeasured(getMeasuredHeight());
                }
            });
        }
    }
}
