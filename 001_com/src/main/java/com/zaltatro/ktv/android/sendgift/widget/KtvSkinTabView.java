/*
 * Skinned tab strip whose only change from its parent is the item view, which is inflated from a
 * KTV-specific layout.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.ktv.R;

public class KtvSkinTabView extends SkinTabView {
    public KtvSkinTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public KtvSkinTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected View getItemView() {
        // With a null parent, the inflated root gets no layout params from a container. Each call
        // builds a new view.
        View view= LayoutInflater.from(getContext()).inflate(R.layout.ktv_tab_view_item, null);
        return view;
    }
}
