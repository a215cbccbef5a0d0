/*
 * Shows a header that toggles a list of item views below it and lets the user pick one of them. An
 * adapter holds the items and builds their views; when the adapter calls notifyDataChanged, the
 * observer posts a rebuild that resets the header to the title, adds one child per non-null view
 * and marks the default index as selected. Tapping an item asks the adapter whether it may be
 * selected, moves the selection marks, reports the result to the listener and folds the list. The
 * observer is registered in setAdapter and again on attach, and dropped on detach.
 */
package com.zaltatro.fanxing.widget;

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

/**
 * 下拉选择控件
 */
public class FxSimpleSpinner extends LinearLayout implements View.OnClickListener
{
    private View headerView;
    private ViewGroup bodyContainer;
    private TextView headerText;
    private SpinnerAdapter adapter;
    private DataSetObserver dataObserver;
    private OnSpinnerItemClickListener itemClickListener;

    private int defIndex = 0;   // 默认选中项索引
    /**
     * selectedIndex and previousIndex are both reset to defIndex on each rebuild, then track the
     * last two taps.
     */
    private int selectedIndex;
    private int previousIndex;
    /**
     * Read from the fx_spinner_title attribute; it is shown in the header at start and written
     * back on every data change, replacing any chosen item's text.
     */
    private String title;

    public FxSimpleSpinner(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FxSimpleSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.fx_video_spinner, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FxSpinner);
        title = typedArray.getString(R.styleable.FxSpinner_fx_spinner_title);
        // Defaults to 0 when the attribute is absent.
        defIndex = typedArray.getInt(R.styleable.FxSpinner_fx_spinner_def_index, 0);
        typedArray.recycle();
        initViews();
    }

    private void initViews()
    {
        headerView = findViewById(R.id.header);
        bodyContainer = (ViewGroup) findViewById(R.id.body);
        headerText = (TextView) findViewById(R.id.header_text);
        // An empty or missing title leaves whatever text the inflated layout gives the header.
        if (!TextUtils.isEmpty(title))
        {
            headerText.setText(title);
        }
        headerView.setOnClickListener(this);
    }

    /**
     * A null adapter is ignored and the current one is kept. The new adapter's items are cleared
     * before the observer is registered, so items must be added after this call and followed by
     * notifyDataChanged for any rows to appear.
     */
    public void setAdapter(SpinnerAdapter adapter)
    {
        if (adapter != null)
        {
            if (this.adapter != null && dataObserver != null)
            {
                // Unregistering first keeps the old adapter from rebuilding this view on its later
                // changes.
                this.adapter.unregisterObserver(dataObserver);
            }
            dataObserver = new SpinnerDataObserver();
            this.adapter = adapter;
            this.adapter.clearItems();
            this.adapter.registerObserver(dataObserver);
        }
    }

    /**
     * Takes effect only at the next rebuild, since only populateItems reads it.
     */
    public void setDefIndex(int index)
    {
        defIndex = index;
    }

    public void onClick(View v)
    {
        if (v.getId() == R.id.header)
        {
            // Each header tap flips the list between shown and gone.
            int vis = bodyContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            bodyContainer.setVisibility(vis);
        }
    }

    public boolean isShowing()
    {
        return bodyContainer != null && bodyContainer.getVisibility() == View.VISIBLE;
    }

    public void hide()
    {
        if (bodyContainer != null && bodyContainer.getVisibility() != View.GONE)
        {
            bodyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list from scratch and forgets the previous selection; if defIndex is negative
     * or not below the count, no item is marked selected.
     */
    private void populateItems()
    {
        if (bodyContainer != null && adapter != null)
        {
            bodyContainer.removeAllViews();
            previousIndex = defIndex;
            selectedIndex = defIndex;
            int count = adapter.getCount();
            for (int i = 0; i < count; i++)
            {
                final int position = i;
                final View itemView = adapter.getView(i);
                if (itemView != null)
                {
                    bodyContainer.addView(itemView);
                    if (i == defIndex)
                    {
                        // Only the default item is marked here; the others keep whatever state
                        // getView gave them.
                        adapter.updateItemState(itemView, true);
                    }
                    itemView.setOnClickListener(new View.OnClickListener()
                    {
                        {
                            if (SupportConfig.hackEnabled)
                            {
                                System.out.println(Hack.class);
                            }
                        }

                        public void onClick(View v)
                        {
                            // Without a listener, taps on items do nothing at all, not even
                            // folding the list.
                            if (itemClickListener != null)
                            {
                                // canSelect returns true unless the adapter overrides it; a
                                // refused tap leaves both indexes and the marks unchanged but is
                                // still reported with handled false.
                                boolean handled = adapter.canSelect(position);
                                if (handled)
                                {
                                    // With the selection at 0, tapping item 2 gives previous 0 and
                                    // selected 2, so the header shows item 2's text, child 0 is
                                    // unmarked and child 2 is marked; tapping item 2 again gives
                                    // previous 2 and selected 2 and skips the block below.
                                    previousIndex = selectedIndex;
                                    selectedIndex = position;
                                    if (selectedIndex != previousIndex)
                                    {
                                        headerText.setText(adapter.getItemText(position));
                                        adapter.updateItemState(bodyContainer.getChildAt(previousIndex), false);
                                        adapter.updateItemState(bodyContainer.getChildAt(selectedIndex), true);
                                    }
                                }
                                // Called for every tap once a listener is set, including repeats
                                // and refused taps, and the list is hidden afterwards.
                                itemClickListener.onItemSelected(adapter, itemView, selectedIndex, previousIndex, handled);
                                bodyContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
    }

    public void setOnItemClickListener(OnSpinnerItemClickListener listener)
    {
        itemClickListener = listener;
    }

    /**
     * A null dataObserver means detach unregistered it, so a fresh one is made; right after
     * setAdapter the field is already set and nothing is registered twice.
     */
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (adapter != null && dataObserver == null)
        {
            dataObserver = new SpinnerDataObserver();
            adapter.registerObserver(dataObserver);
        }
    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Clearing the field lets onAttachedToWindow register again when the view comes back.
        if (adapter != null && dataObserver != null)
        {
            adapter.unregisterObserver(dataObserver);
            dataObserver = null;
        }
    }

    /**
     * Receives each tap with the indexes as they stand after the tap and whether the adapter
     * allowed the selection.
     */
    public static abstract interface OnSpinnerItemClickListener
    {
        public abstract void onItemSelected(SpinnerAdapter spinnerAdapter, View itemView, int selectedIndex, int previousIndex, boolean handled);
    }

    class SpinnerDataObserver extends DataSetObserver
    {
        SpinnerDataObserver()
        {
            if (SupportConfig.hackEnabled)
            {
                System.out.println(Hack.class);
            }
        }

        public void onChanged()
        {
            // The rebuild is posted to the view's queue rather than run inline, so it runs on the
            // UI thread after the notifying call returns.
            post(new Runnable()
            {
                {
                    if (SupportConfig.hackEnabled)
                    {
                        System.out.println(Hack.class);
                    }
                }

                public void run()
                {
                    if (!TextUtils.isEmpty(title))
                    {
                        headerText.setText(title);
                    }
                    populateItems();
                }
            });
        }
    }

    /**
     * Holds the item list and the observers; subclasses supply the header text and one view per
     * position, and may override canSelect and updateItemState to refuse taps or draw the selected
     * look.
     */
    public static abstract class SpinnerAdapter<T>
    {
        private final DataSetObservable dataObservable;
        private List<T> items;

        public SpinnerAdapter()
        {
            if (SupportConfig.hackEnabled)
            {
                System.out.println(Hack.class);
            }
            this.dataObservable = new DataSetObservable();
            this.items = new ArrayList<T>();
        }

        public void registerObserver(DataSetObserver observer)
        {
            this.dataObservable.registerObserver(observer);
        }

        public void unregisterObserver(DataSetObserver observer)
        {
            this.dataObservable.unregisterObserver(observer);
        }

        /**
         * Adding or clearing items does not notify; call this to make the spinner rebuild.
         */
        public void notifyDataChanged()
        {
            this.dataObservable.notifyChanged();
        }

        public int getCount()
        {
            return this.items.size();
        }

        public boolean canSelect(int position)
        {
            return true;
        }

        /**
         * Called with true for the default item on rebuild, and on each changed tap with false for
         * the old child and true for the new one.
         */
        public void updateItemState(View view, boolean selected)
        {
        }

        public abstract String getItemText(int position);

        public T getItem(int position)
        {
            // Out-of-range positions, negative ones included, return null rather than throwing.
            if ((position >= 0) && (position < this.items.size()))
                return this.items.get(position);
            return null;
        }

        public void addItems(List<T> newItems)
        {
            // A null list is ignored; new items are appended after any already held.
            if (newItems != null)
                this.items.addAll(newItems);
        }

        public void clearItems()
        {
            this.items.clear();
        }

        public abstract View getView(int position);
    }

}
