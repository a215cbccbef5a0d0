/*
 * Wraps another BaseAdapter and lays its items out in rows of columnCount cells, so a one-column
 * list can show a grid. With one column, each call passes straight to the wrapped adapter.
 * Otherwise each row is a horizontal LinearLayout whose cells are the wrapped adapter's views,
 * reused by column index. Observers, ids and view types are delegated, so the list hears the
 * wrapped adapter's notifications directly. Taps on cells carry the row and item position as view
 * tags and reach the listener through onClick.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.SkinDrawableFactory;

import java.util.concurrent.atomic.AtomicInteger;

public class RowGroupAdapter<T extends BaseAdapter> extends BaseAdapter implements View.OnClickListener {
    /**
     * Declared before the two keys below because static fields initialise in order, and
     * generateRowTagId needs the counter to exist.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    /**
     * On class load the two keys come out as 0x10000001 and 0x10000002, so they never collide.
     */
    private static final int clickRowTagKey = generateRowTagId();
    private static final int clickPositionTagKey = generateRowTagId();

    private Context context;
    private T wrappedAdapter = null;
    private int paddingTop;
    private int spacing;
    private int paddingSide;
    private int itemMargin;
    private int columnCount = 1;
    private GridRowAdapter.OnItemClickListener clickListener;
    /**
     * Width of one cell in a two-column layout, which fillRow scales for other column counts.
     */
    private final int itemWidth;

    public RowGroupAdapter(Context context, T wrappedAdapter) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
        this.paddingTop = DensityUtil.dipToPx(context, 10.0F);
        this.spacing = DensityUtil.dipToPx(context, 13.0F);
        this.paddingSide = DensityUtil.dipToPx(context, 8.0F);
        this.itemMargin = DensityUtil.dipToPx(context, 5.0F);
        itemWidth = (NetworkUtils.getScreenSize(this.context)[0] - DensityUtil.dipToPx(this.context, 33.0F)) / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView;
        if (this.columnCount == 1) {
            resultView = this.wrappedAdapter.getView(position, convertView, parent);
            this.bindClickTags(resultView, position, position);
        } else {
            resultView = this.getRowView(position, convertView, parent);
        }

        return resultView;
    }

    protected View getRowView(int position, View convertView, ViewGroup parent) {
        ViewGroup container;
        // Any ViewGroup convertView is taken as a row built here earlier. A new row is made
        // unclickable and unfocusable so that taps land on the cells.
        if (convertView != null && convertView instanceof ViewGroup) {
            container = (ViewGroup) convertView;
        } else {
            container = this.createRowContainer();
            container.setClickable(false);
            container.setFocusable(false);
        }

        return this.fillRow(container, position);
    }

    protected ViewGroup fillRow(ViewGroup container, int position) {
        int count = this.wrappedAdapter.getCount();
        int childCount = container.getChildCount();

        for (int column = 0; column < this.columnCount; column++) {
            // Example: 5 items in 2 columns. Row 2 reads item 4 for column 0, then reaches item 5,
            // which equals the count, so the unused second cell is removed and the loop stops.
            int itemPosition = this.columnCount * position + column;
            if (itemPosition == count) {
                this.removeExtraViews(container, itemPosition);
                break;
            } else if (itemPosition > count) {
                throw new UnknownError("unknowError");
            }

            // The cell already in this column is passed as convertView, so the wrapped adapter can
            // rebind it instead of inflating a new one.
            View itemView = this.wrappedAdapter.getView(itemPosition, container.getChildAt(column), container);
            this.bindClickTags(itemView, position, itemPosition);
            // Cells are sized and added only when the row does not already hold exactly
            // columnCount children; a full row reuses its children in place.
            if (childCount != this.columnCount) {
                if (column == 0) {
                    if (childCount != 0) {
                        container.removeAllViews();
                    }
                }
                // Example: with itemWidth 490 and itemMargin 15, this gives 1040 / 2 - 30 = 490
                // for 2 columns and 1040 / 3 - 30 = 316 for 3.
                int cellWidth = 2 * (itemWidth + 2 * itemMargin) / this.columnCount - 2 * itemMargin;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cellWidth, -1);
                layoutParams.setMargins(itemMargin, 0, itemMargin, 0);

                /**
                 * 加此句，点击会走此控件的点击事件，而不会走到此控件的父控件的点击事件
                 */
                itemView.setFocusable(true);
                itemView.setClickable(true);
                if (itemView instanceof ViewGroup) {
                    ((ViewGroup) itemView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
                container.addView(itemView, layoutParams);
            }
        }
        return container;
    }

    private void removeExtraViews(ViewGroup container, int position) {
        // position is the item count here, so the last real item sits in column (count - 1) %
        // columnCount, and every column after it is removed from the end. Example: count 7 in 3
        // columns gives column 0, so 2 cells are removed.
        int lastColumn = (position - 1) % this.columnCount;
        int extra = this.columnCount - 1 - lastColumn;

        for (int i = 0; i < extra; ++i) {
            View child = container.getChildAt(this.columnCount - 1 - i);
            if (child != null) {
                container.removeView(child);
            }
        }

    }

    protected ViewGroup createRowContainer() {
        LinearLayout container = new LinearLayout(this.context);
        container.setBackgroundDrawable(SkinDrawableFactory.createSkinDrawable(SkinColor.BACKGROUND));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        container.setPadding(this.paddingSide, this.paddingTop, this.paddingSide, 0);
        return container;
    }

    private boolean bindClickTags(View view, int row, int position) {
        boolean binded;
        // Without a listener, cells get no click handling, so the listener must be set before rows
        // are drawn; rows drawn earlier gain clicks only when they are rebound.
        if (this.clickListener == null) {
            binded = false;
        } else {
            view.setOnClickListener(this);
            view.setTag(clickRowTagKey, row);
            view.setTag(clickPositionTagKey, position);
            binded = true;
        }

        return binded;
    }

    public void setClickListener(GridRowAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setColumnCount(int columnCount) {
        // getCount and the row-to-item mapping read this value on each call, so a change shows
        // only after the list is told the data changed.
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row counts: 5 items in 2 columns give ceil(2.5) = 3 rows.
        return (int) Math.ceil((double) this.wrappedAdapter.getCount() / (double) this.columnCount);
    }

    /**
     * The position here is a row index and maps to the first item of that row in the wrapped adapter.
     */
    @Override
    public Object getItem(int position) {
        return this.wrappedAdapter.getItem(position * this.columnCount);
    }

    @Override
    public long getItemId(int position) {
        return this.wrappedAdapter.getItemId(position * this.columnCount);
    }

    @Override
    public boolean hasStableIds() {
        return this.wrappedAdapter.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return this.wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return this.wrappedAdapter.isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.wrappedAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return this.wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return this.wrappedAdapter.isEmpty();
    }

    @Override
    public void onClick(View view) {
        if (this.clickListener != null) {
            int row = (Integer) view.getTag(clickRowTagKey);
            int position = (Integer) view.getTag(clickPositionTagKey);
            this.clickListener.onItemClick(row, position);
        }

    }

    public static int nextId() {
        int currentValue;
        int nextValue;
        do {
            currentValue = idCounter.get();
            nextValue = currentValue + 1;
            // 16777215 is the largest 24-bit value. Wrapping to 1 keeps the counter in the low 24
            // bits, so it never touches the bit set in generateRowTagId.
            if (nextValue > 16777215) {
                nextValue = 1;
            }
        } while (!idCounter.compareAndSet(currentValue, nextValue));
        return currentValue;
    }

    public static int generateRowTagId() {
        // 268435456 is 0x10000000, which gives every key a top byte of 0x10, a value
        // View.setTag(int, Object) accepts as an app-defined key.
        return 268435456 | nextId();
    }
}
