/*
 * Shows a header that expands and collapses a body of item views built from a SpinnerAdapter.
 * setAdapter registers a DataObserver on the adapter's DataSetObservable. Each notifyItemsChanged
 * then posts a rebuild that restores the title and recreates every item view with defIndex marked
 * selected. setAdapter empties the adapter and draws nothing, so items must be added after it and
 * followed by notifyItemsChanged. An item click updates the selection, reports it and collapses
 * the body, but only once a listener is set.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;

import java.util.ArrayList;
import java.util.List;

public class FxBottomSimpleSpinner extends LinearLayout implements View.OnClickListener {

    private ViewGroup body;
    private TextView headerText;
    private String title;
    private int selectedIndex;
    private int previousIndex;
    private int defIndex = 0;
    private SpinnerAdapter adapter;
    private DataSetObserver dataObserver;
    private OnItemClickListener itemClickListener;

    public FxBottomSimpleSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxBottomSimpleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.fx_video_spinner_top_content, this);
        // Both values come from the FxSpinner attributes, and a missing default index means 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FxSpinner);
        title = a.getString(R.styleable.FxSpinner_fx_spinner_title);
        defIndex = a.getInt(R.styleable.FxSpinner_fx_spinner_def_index, 0);
        a.recycle();
        initViews();
    }

    private void initViews() {
        body = (ViewGroup) findViewById(R.id.body);
        headerText = (TextView) findViewById(R.id.header_text);
        // With no title, the header keeps whatever text the inflated layout gave it.
        if (!TextUtils.isEmpty(title)) {
            headerText.setText(title);
        }
        headerText.setOnClickListener(this);
    }

    /**
     * A null adapter is ignored and the old one stays. Otherwise the old adapter's observer is
     * removed, so its notifications stop rebuilding this view. The new adapter's items are then
     * cleared, dropping anything added to it before this call.
     */
    public void setAdapter(SpinnerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterObserver(dataObserver);
        }
        dataObserver = new DataObserver();
        this.adapter = adapter;
        this.adapter.clearItems();
        this.adapter.registerObserver(dataObserver);
    }

    /**
     * Takes effect only at the next rebuild, which resets the selection to this index.
     */
    public void setDefIndex(int defIndex) {
        this.defIndex = defIndex;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_text) {
            int visibility = body.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            body.setVisibility(visibility);
        }
    }

    public boolean isExpanded() {
        return body != null && body.getVisibility() == View.VISIBLE;
    }

    public void collapse() {
        if (body != null && body.getVisibility() != View.GONE) {
            body.setVisibility(GONE);
        }
    }

    private void rebuildItems() {
        if (body == null || adapter == null) {
            return;
        }
        // Every rebuild discards the user's earlier pick, because both indices go back to
        // defIndex.
        body.removeAllViews();

        previousIndex = defIndex;
        selectedIndex = defIndex;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View itemView = adapter.getView(i);
            // A null view is skipped, so body child positions match adapter positions only while
            // getView returns a view for each position. A defIndex outside 0 to count-1 marks no
            // item.
            if (itemView != null) {
                body.addView(itemView);
                if (i == defIndex) {
                    adapter.setItemSelected(itemView, true);
                }
                itemView.setOnClickListener(new OnClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Without a listener the click does nothing at all: the selection stays
                        // and the body stays open.
                        if (itemClickListener == null) {
                            return;
                        }
                        // Example with defIndex 0: clicking item 2 sets previous 0 and selected 2,
                        // moves the header text and the selected mark, and reports (2, 0).
                        // Clicking item 2 again reports (2, 2) and changes nothing. A
                        // non-selectable item keeps both indices as they were, yet the listener is
                        // still called and the body still closes.
                        boolean selectable = adapter.isItemSelectable(position);
                        if (selectable) {
                            previousIndex = selectedIndex;
                            selectedIndex = position;
                            if (selectedIndex != previousIndex) {
                                headerText.setText(adapter.getItemText(position));
                                adapter.setItemSelected(body.getChildAt(previousIndex), false);
                                adapter.setItemSelected(body.getChildAt(selectedIndex), true);
                            }
                        }
                        itemClickListener.onItemClick(adapter, itemView, selectedIndex, previousIndex, selectable);
                        body.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    class DataObserver extends DataSetObserver {

        DataObserver() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onChanged() {
            // The rebuild is posted to the view's message queue rather than run inside
            // notifyChanged, so it happens on the UI thread after the caller returns. Each
            // notification queues its own rebuild.
            post(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // This replaces any item text an earlier click put in the header; an empty
                    // title leaves the current header text.
                    if (!TextUtils.isEmpty(title)) {
                        headerText.setText(title);
                    }
                    rebuildItems();
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, data changes no longer rebuild the items until setAdapter is called
        // again, since only setAdapter creates and registers an observer.
        if (adapter != null && dataObserver != null) {
            adapter.unregisterObserver(dataObserver);
            dataObserver = null;
        }
    }

    /**
     * currentIndex equals previousIndex when a click did not move the selection. The boolean
     * passed in is the adapter's isItemSelectable result for the clicked position.
     */
    public interface OnItemClickListener {
        void onItemClick(SpinnerAdapter adapter, View itemView, int currentIndex, int previousIndex, boolean changed);
    }

    /**
     * Subclasses supply item views and header texts. The item list starts empty, addItems ignores
     * null and getItem returns null outside the list. Every item is selectable and setItemSelected
     * does nothing unless overridden. Changing items does not notify by itself, so
     * notifyItemsChanged must follow.
     */
    public static abstract class SpinnerAdapter<T> {

        private final DataSetObservable observable;
        private List<T> items;

        public SpinnerAdapter() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            observable = new DataSetObservable();
            items = new ArrayList<T>();
        }

        public void registerObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unregisterObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }

        public void notifyItemsChanged() {
            observable.notifyChanged();
        }

        public int getCount() {
            return items.size();
        }

        public abstract View getView(int position);

        public boolean isItemSelectable(int position) {
            return true;
        }

        public void setItemSelected(View itemView, boolean selected) {

        }

        public abstract String getItemText(int position);

        public T getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        public void addItems(List<T> list) {
            if (list != null) {
                items.addAll(list);
            }
        }

        public void clearItems() {
            items.clear();
        }
    }
}
