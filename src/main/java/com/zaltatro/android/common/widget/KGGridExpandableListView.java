package com.zaltatro.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An expandable list whose groups can show their children as a grid: in GRID mode each child row
 * holds up to four of the adapter's children side by side, and a tap on one is reported with its
 * group and child position.
 */
public class KGGridExpandableListView extends ExpandableListView {

    public enum DisplayMode {
        LIST, GRID
    }

    public interface OnGridItemClickListener {
        void onGridItemClick(int groupPosition, int childPosition);
    }

    private static final int COLUMNS = 4;

    private OnGridItemClickListener gridItemClickListener;
    private int childItemMarginLeft;

    public KGGridExpandableListView(Context context) {
        super(context);
    }

    public KGGridExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        gridItemClickListener = listener;
    }

    /** The space before the first cell of each grid row, in pixels. */
    public void setChildItemMarginLeft(int margin) {
        childItemMarginLeft = margin;
    }

    public void setAdapter(ExpandableListAdapter adapter, DisplayMode mode) {
        setAdapter(mode == DisplayMode.GRID ? new GridAdapter(adapter) : adapter);
    }

    /** Shows the children of the given adapter in rows of four cells. */
    private class GridAdapter extends BaseExpandableListAdapter {

        private final ExpandableListAdapter inner;

        GridAdapter(ExpandableListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getGroupCount() {
            return inner.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return (inner.getChildrenCount(groupPosition) + COLUMNS - 1) / COLUMNS;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return inner.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return inner.getChild(groupPosition, childPosition * COLUMNS);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return inner.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return inner.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(final int groupPosition, int rowPosition, boolean isLastRow, View convertView,
                ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(childItemMarginLeft, 0, 0, 0);
            int count = inner.getChildrenCount(groupPosition);
            for (int i = 0; i < COLUMNS; i++) {
                final int child = rowPosition * COLUMNS + i;
                View cell;
                if (child < count) {
                    cell = inner.getChildView(groupPosition, child, child == count - 1, null, row);
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (gridItemClickListener != null) {
                                gridItemClickListener.onGridItemClick(groupPosition, child);
                            }
                        }
                    });
                } else {
                    cell = new View(getContext());
                }
                row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
