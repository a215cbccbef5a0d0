package com.zaltatro.common.swipeTab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of tabs above a {@link SwipeViewPage}: one text per page, the current one highlighted;
 * a tap tells the {@link OnTabSelectedListener}. A tab's badge is shown after its title.
 */
public class SwipeTabView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private static final int SELECTED = Color.rgb(0x1e, 0x88, 0xe5);
    private static final int NORMAL = Color.DKGRAY;

    private final List<CharSequence> titles = new ArrayList<CharSequence>();
    private final List<String> badges = new ArrayList<String>();
    private OnTabSelectedListener listener;
    private int current;
    private int customWidth;

    public SwipeTabView(Context context) {
        this(context, null);
    }

    public SwipeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabArray(List<CharSequence> tabTitles) {
        titles.clear();
        titles.addAll(tabTitles);
        badges.clear();
        for (int i = 0; i < titles.size(); i++) {
            badges.add(null);
        }
        build();
    }

    /** The titles as string resources. */
    public void setTabArrays(List<Integer> titleIds) {
        List<CharSequence> texts = new ArrayList<CharSequence>();
        for (Integer id : titleIds) {
            texts.add(getContext().getString(id));
        }
        setTabArray(texts);
    }

    public void replaceTabText(String oldText, String newText) {
        for (int i = 0; i < titles.size(); i++) {
            if (TextUtils.equals(titles.get(i), oldText)) {
                titles.set(i, newText);
                show(i);
            }
        }
    }

    public void setTabBadge(int index, String badgeText) {
        if (index >= 0 && index < badges.size()) {
            badges.set(index, badgeText);
            show(index);
        }
    }

    /** Each tab's width in pixels (0: the tabs share the row). */
    public void setCustomWidth(int width) {
        customWidth = width;
        build();
    }

    public void setCurrentItem(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? SELECTED : NORMAL);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    /** The pager's scroll; the highlight moves when a page is selected. */
    public void onPageScrolled(int position, float offset, int pixelOffset) {
    }

    private void build() {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                    if (listener != null) {
                        listener.onTabSelected(position);
                    }
                }
            });
            addView(tab, customWidth > 0 ? new LayoutParams(customWidth, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            show(i);
        }
        setCurrentItem(current);
    }

    private void show(int i) {
        if (i < getChildCount()) {
            String badge = badges.get(i);
            ((TextView) getChildAt(i)).setText(TextUtils.isEmpty(badge) ? titles.get(i) : titles.get(i) + " " + badge);
        }
    }
}
