/*
 * A horizontal row of equal-width tabs built from string resource ids. Tapping a title calls the
 * reselected listener when the tab is already selected, or the selected listener otherwise, and
 * then restyles every tab. Title views are kept as weak references so refreshSkin can reapply the
 * skin colour filter and text colours. setTabArrays rebuilds all tabs and resets the selection to
 * 0 without calling any listener.
 */
package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabPageIndicator extends LinearLayout {
    private List<Integer> tabTitleIds = null;
    private int selectedIndex = 0;

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        onTabReselectedListener = listener;
    }

    /**
     * The list is kept by reference and read again for each tab's position during the build.
     */
    public void setTabArrays(List<Integer> itemNames) {
        tabTitleIds = itemNames;

        buildTabs(getContext());
    }

    private void buildTabs(Context context) {
        // Clears the old tabs so a second call does not append to them.
        this.removeAllViews();


        for (int i = 0, count = tabTitleIds.size(); i < count; ++i) {

            CharSequence text = getContext().getString(tabTitleIds.get(i));
            if (text == null) {
                text = "";
            }

            addTab(i, text);
        }

        selectedIndex = 0;
        updateSelection(selectedIndex);
    }


    private void addTab(int index, CharSequence text) {
        Context mContext = getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View tabView = inflater.inflate(R.layout.gm_title_tab_item, null);

        // The tab index lives on the inflated root, and the click listener reads it from the
        // title's parent.
        tabView.setTag(index);

        TextView title = (TextView) tabView.findViewById(R.id.tab_title);
        title.setText(text);

        title.setOnClickListener(tabClickListener);

        // A width of 0 with weight 1 gives every tab an equal share of the row.
        addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));

        // With 3 tabs: 0 is left, 1 is center and 2 is right. A single tab is both first and last
        // and gets the left selector because this check comes first.
        if (index == 0) {
            title.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.gm_title_tab_left_selector));
        } else if (index == tabTitleIds.size() - 1) {
            title.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.gm_title_tab_right_selector));
        } else {
            title.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.gm_title_tab_center_selector));
        }
        titleViews.add(new WeakReference<TextView>(title));
        // The skin filter tints the title's background drawable.
        setTextViewColorFilter(title);
    }

    private GradientDrawable tabBackground;
    private OnTabSelectedListener onTabSelectedListener;
    private OnTabReselectedListener onTabReselectedListener;

    public TabPageIndicator(Context context, AttributeSet attrs,
                            int defStyle) {
        // defStyle is not passed to the superclass.
        super(context, attrs);
        initBackground(context);
    }

    public TabPageIndicator(Context context) {
        super(context);
        initBackground(context);
    }


    public TabPageIndicator(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    private void initBackground(Context context) {
        tabBackground = new GradientDrawable();
        float f = 5f;
        // Eight values give an x and y radius of 5 pixels for each of the four corners.
        tabBackground.setCornerRadii(new float[]{f, f, f, f, f, f, f, f});
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is the title, so this assumes tab_title is a direct child of the
            // tab root that carries the index tag.
            View tabView = (View) v.getParent();

            int oldSelected = selectedIndex;
            int newSelected = (Integer) tabView.getTag();
            // If the reselected listener is null, a tap on the current tab falls through to
            // onTabSelected.
            if (oldSelected == newSelected && TabPageIndicator.this.onTabReselectedListener != null) {
                TabPageIndicator.this.onTabReselectedListener.onTabReselected(newSelected);
            } else if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabSelected(newSelected);
            }

            // The selection is updated whether or not a listener is set.
            selectedIndex = newSelected;
            updateSelection(newSelected);
        }
    };

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    /**
     * The selected tab gets white text and the others get the skin text colour. Every child view
     * must contain tab_title.
     */
    private void updateSelection(int selectedItem) {
        int c = getChildCount();
        for (int i = 0; i < c; ++i) {
            View tabView = getChildAt(i);
            TextView item = (TextView) tabView.findViewById(R.id.tab_title);

            boolean isSelected = i == selectedItem;
            item.setSelected(isSelected);
            if (isSelected) {
                item.setTextColor(this.getResources().getColor(R.color.white));
            } else {
                item.setTextColor(SkinResources.getTextColor(this.getContext()));
            }
        }
    }

    private void setTextViewColorFilter(TextView textView) {
        Drawable ds = textView.getBackground();
        if (ds != null) {
            ds.setColorFilter(SkinManager.getColorFilter());
        }
    }

    /**
     * Entries whose TextView has been collected are removed in refreshSkin.
     */
    private ArrayList<WeakReference<TextView>> titleViews = new ArrayList<WeakReference<TextView>>();

    public void refreshSkin(Context context) {
        // Cleared references are removed through the iterator.
        for (Iterator<WeakReference<TextView>> it = titleViews.iterator(); it.hasNext(); ) {
            WeakReference<TextView> tvRef = it.next();
            TextView tv = tvRef.get();

            if (tv != null) {
                this.setTextViewColorFilter(tv);
            } else {
                it.remove();
            }
        }
        // Reapplies the text colours so a new skin's text colour reaches the unselected tabs.
        updateSelection(this.selectedIndex);
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(int position);
    }

    public interface OnTabReselectedListener {
        public void onTabReselected(int position);
    }
}
