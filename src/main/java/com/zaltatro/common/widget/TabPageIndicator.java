package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.common.skinpro.widget.SkinTabView;

import java.util.List;

/**
 * The tab row above a page of tabs: skinned tabs (SkinTabView) that can each show a red dot
 * telling of something new.
 */
public class TabPageIndicator extends SkinTabView {

    /** The older name of the tab listener. */
    public interface TabSelectListener extends OnTabSelectedListener {
    }

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTabWithStringList(List<String> titles) {
        setTabArray(titles);
    }

    /** Shows or hides the red dot on the tab at index. */
    public void setTabTipVisible(int index, boolean visible) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        View tip = getChildAt(index).findViewById(R.id.tab_tip);
        if (tip != null) {
            tip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshSkin() {
        updateSkin();
    }

    /** Redraws the tabs in the colours of the skin in use. */
    public void updateSkin(android.content.Context context) {
        updateSkin();
    }
}
