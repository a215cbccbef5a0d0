package com.zaltatro.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows hold several items side by side (album and playlist grids): the items of a
 * plain adapter are laid out in rows of {@link #getNumColumns()} cells, with the list's headers,
 * footers and scrolling kept; a tap on a cell tells the grid listener the item's position.
 */
public class KGGridListView extends ListView {

    /** Tells which item of the grid was tapped. */
    public interface OnGridItemClickListener {
        void onGridItemClick(int position);
    }

    /** How the items are laid out: a grid of cells, or one item a row. */
    public enum DisplayMode {
        GRID, STANDARD
    }

    public enum GridMode {
        GRID, STANDARD
    }

    public enum GridType {
        GRID, NORMAL
    }

    public enum AdapterMode {
        GRID, STANDARD
    }

    private static final int DEFAULT_COLUMNS = 3;

    private int numColumns = DEFAULT_COLUMNS;
    private ListAdapter itemAdapter;
    private RowAdapter rowAdapter;
    private OnGridItemClickListener gridItemClickListener;

    public KGGridListView(Context context) {
        super(context);
    }

    public KGGridListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumColumns(int columns) {
        numColumns = Math.max(1, columns);
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        gridItemClickListener = listener;
    }

    public ListAdapter getGridAdapter() {
        return itemAdapter;
    }

    /** Shows the adapter's items as a grid (any mode but a grid one shows one item a row). */
    public void setGridAdapter(ListAdapter adapter, Enum<?> mode) {
        setGridAdapter(adapter, "GRID".equals(mode.name()) ? numColumns : 1);
    }

    private void setGridAdapter(ListAdapter adapter, int columns) {
        itemAdapter = adapter;
        if (rowAdapter != null) {
            rowAdapter.release();
        }
        rowAdapter = new RowAdapter(adapter, columns);
        setAdapter(rowAdapter);
    }

    public void scrollToTop() {
        setSelection(0);
    }

    /** Rows of cells over the items' adapter; it follows the items' changes. */
    private class RowAdapter extends BaseAdapter {

        private final ListAdapter items;
        private final int columns;
        private final DataSetObserver observer;

        RowAdapter(ListAdapter items, int columns) {
            this.items = items;
            this.columns = columns;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
            items.registerDataSetObserver(observer);
        }

        private void release() {
            items.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return (items.getCount() + columns - 1) / columns;
        }

        @Override
        public Object getItem(int row) {
            return items.getItem(row * columns);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < columns; c++) {
                final int position = row * columns + c;
                LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                if (position < items.getCount()) {
                    View item = items.getView(position, null, rowView);
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (gridItemClickListener != null) {
                                gridItemClickListener.onGridItemClick(position);
                            }
                        }
                    });
                    rowView.addView(item, cell);
                } else {
                    rowView.addView(new View(getContext()), cell);
                }
            }
            return rowView;
        }
    }
}
