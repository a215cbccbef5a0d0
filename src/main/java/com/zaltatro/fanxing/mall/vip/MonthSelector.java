/*
 * Builds a five-row wheel offering 1 to 12 months and highlights the chosen row in the skin's
 * highlight color. A single shared instance is used: getInstance swaps in each caller's context,
 * and createView inflates the layout and stores a fresh MonthAdapter in that instance. It also
 * wires the wheel's change and scroll-finished events to updateSelection, which records the
 * current row. Callers read the choice through getAdapter().getMonthCount() after createView.
 * Before the first createView, getAdapter returns null.
 */
package com.zaltatro.fanxing.mall.vip;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.TextListAdapter;
import com.zaltatro.fanxing.information.OnWheelChangedListener;
import com.zaltatro.fanxing.information.OnWheelScrollListener;
import com.zaltatro.fanxing.information.WheelView;
import com.zaltatro.fanxing.util.ColorUtil;

/**
 * 月份选择
 *
 */
public class MonthSelector {

    /**
     * Created once with the first Context passed in; later calls reuse it and switch it to their
     * own context argument.
     */
    private static MonthSelector instance;
    /**
     * Replaced on every getInstance call; createView inflates with whichever context was passed
     * last.
     */
    private Context context;
    private MonthAdapter adapter;

    private MonthSelector(Context context) {
        this.context = context;
    }

    public static MonthSelector getInstance(Context context) {
        if (instance == null) {
            instance = new MonthSelector(context);
        }
        instance.context = context;
        return instance;
    }

    public View createView() {
        View contentView = View.inflate(context, R.layout.fx_mall_month_select, null);
        final WheelView monthSelector = (WheelView) contentView.findViewById(R.id.num_list);
        monthSelector.setVisibleItems(5);

        monthSelector.addChangedListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateSelection(wheel);
            }
        });

        monthSelector.addScrollListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateSelection(wheel);
            }
        });

        adapter = new MonthAdapter(context);
        // Overrides the constructor's default of 1, so a new view starts at index 0, which
        // getMonthCount reports as 1 month.
        adapter.setSelectedIndex(0);
        monthSelector.setViewAdapter(adapter);
        return contentView;
    }

    public MonthAdapter getAdapter() {
        return adapter;
    }

    /**
     * Runs on every item change and when scrolling finishes. It stores the wheel's current row,
     * mapped through getValueAt, as the selection. Rows rendered afterwards compare against the
     * new value.
     */
    private void updateSelection(WheelView wheel) {
        // Reads the adapter attached to this wheel rather than the field, so an older view still
        // updates its own adapter after createView has made a new one.
        MonthAdapter adapter = (MonthAdapter) wheel.getViewAdapter();

        adapter.setSelectedIndex(adapter.getValueAt(wheel.getCurrentItem()));
        wheel.setCyclic(false);
    }

    /**
     * Fixed list of 12 rows where row i means i+1 months. selectedIndex is a zero-based row.
     */
    public class MonthAdapter extends TextListAdapter {
        Context context;
        LayoutInflater inflater;
        private int selectedIndex;

        public MonthAdapter(Context context) {
            super(context, R.layout.fx_cities_list_item, 0);
            // Default selection; createView resets it to 0 right after construction.
            selectedIndex = 1;
            setItemTextResource(R.id.name);
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        protected CharSequence getItemTitle(int index) {
            // The highlight color is looked up on each render, so rows drawn after a skin change
            // use the new color.
            int skinColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
            String hexColor = ColorUtil.toHexColor(skinColor);
            // Row index 2, for example, renders as "3" followed by the month suffix.
            String text = String.format("%s  %s", index + 1, "个月");
            // Only the selected row is wrapped in a font-color tag and parsed with Html.fromHtml;
            // the other rows return plain text.
            if (selectedIndex == getValueAt(index)) {
                Spanned spanned = Html.fromHtml("<font color='" + hexColor + "'>" + text + "</font>");
                return spanned;
            }
            return text;
        }

        public int getValueAt(int index) {
            // Identity mapping, so wheel positions, values and selectedIndex share one zero-based
            // scale.
            return index;
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
        }

        public int getMonthCount() {
            // Converts the zero-based row to a count: index 0 gives 1 month and index 11 gives 12.
            return this.selectedIndex + 1;
        }

    }
}
