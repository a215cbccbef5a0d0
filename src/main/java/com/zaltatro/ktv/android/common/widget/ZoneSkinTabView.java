package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.ktv.R;

/**
 * Specializes SkinTabView only by the layout that getItemView inflates.
 */
public class ZoneSkinTabView extends SkinTabView{

    public ZoneSkinTabView(Context context) {
        super(context);
    }
    
    public ZoneSkinTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public ZoneSkinTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    protected View getItemView() {
        // With a null root, the inflated view is not attached, and the layout parameters of its
        // root element are not applied.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.kg_tab_view_item, null);
        return v;
    }

}
