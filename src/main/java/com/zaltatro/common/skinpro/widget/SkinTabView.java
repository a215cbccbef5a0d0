package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs. The selected tab's title and the line under it are drawn in the
 * skin's highlight colour, the others in its primary text colour. A tab's index is its child
 * position; subclasses give their own tab layout by overriding getItemView (the title is the view
 * with id tab_title, or the item itself when it is a TextView).
 */
public class SkinTabView extends LinearLayout implements SkinWidget {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private final List<CharSequence> titles = new ArrayList<CharSequence>();
    private OnTabSelectedListener tabListener;
    private int currentIndex = 0;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            currentIndex = (Integer) v.getTag();
            updateSelection();
            if (tabListener != null) {
                tabListener.onTabSelected(currentIndex);
            }
        }
    };

    public SkinTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SkinTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SkinTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the tabs with these titles; an empty or null list keeps the old tabs. */
    public void setTabArray(List<? extends CharSequence> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        titles.clear();
        titles.addAll(list);
        refreshTabs();
    }

    public void setTabArray(CharSequence[] array) {
        if (array != null) {
            List<CharSequence> list = new ArrayList<CharSequence>();
            for (CharSequence title : array) {
                list.add(title);
            }
            setTabArray(list);
        }
    }

    /** Replaces the tabs with titles given as string resource ids. */
    public void setTabArrays(List<Integer> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<CharSequence> strings = new ArrayList<CharSequence>();
        for (Integer id : list) {
            strings.add(getContext().getString(id));
        }
        setTabArray(strings);
    }

    private void refreshTabs() {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            View item = getItemView();
            TextView title = titleOf(item);
            if (title != null) {
                title.setText(titles.get(i));
            }
            item.setTag(i);
            item.setOnClickListener(tabClickListener);
            addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(currentIndex < titles.size() ? currentIndex : 0);
    }

    /** The view of the tab at index, or null. */
    public View getTabAt(int index) {
        return getChildAt(index);
    }

    /** Shows or hides the red dot of the tab at index (something new there). */
    public void setTabDotVisible(int index, boolean visible) {
        View tab = getChildAt(index);
        View dot = tab == null ? null : tab.findViewById(R.id.tab_tip);
        if (dot != null) {
            dot.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Selects the tab without telling the listener. */
    public void setCurrentItem(int index) {
        currentIndex = index;
        updateSelection();
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    /** One tab's view; override to give another layout. */
    protected View getItemView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.skin_tab_view_item, this, false);
    }

    private static TextView titleOf(View item) {
        View title = item.findViewById(R.id.tab_title);
        if (title instanceof TextView) {
            return (TextView) title;
        }
        return item instanceof TextView ? (TextView) item : null;
    }

    private void updateSelection() {
        SkinManager skin = SkinManager.getInstance();
        int selectedColor = skin.getColor(SkinColor.HIGHLIGHT);
        int normalColor = skin.getColor(SkinColor.PRIMARY_TEXT);
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            boolean selected = i == currentIndex;
            item.setSelected(selected);
            TextView title = titleOf(item);
            if (title != null) {
                title.setTextColor(selected ? selectedColor : normalColor);
            }
            View indicator = item.findViewById(R.id.tab_indicator);
            if (indicator != null) {
                indicator.setBackgroundColor(selectedColor);
                indicator.setVisibility(selected ? VISIBLE : INVISIBLE);
            }
        }
    }

    @Override
    public void updateSkin() {
        updateSelection();
    }
}
