/*
 * A dropdown selector in which tapping the header text toggles a body holding one view per adapter
 * item. An adapter set through setAdapter notifies a DataSetObserver, which posts a rebuild that
 * restores the header title and recreates the item views with defaultIndex marked as selected.
 * Tapping an item updates the selection and header for enabled items, reports to the listener and
 * collapses the body. The observer is unregistered on detach, and only setAdapter registers a new
 * one.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.widget;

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

import com.zaltatro.fanxing.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

public class FxBottomSimpleSpinner extends LinearLayout implements View.OnClickListener
{
    private TextView headerText;
    private ViewGroup dropdownBody;
    private String title;
    private SpinnerAdapter adapter;
    private DataSetObserver adapterObserver;
    /**
     * The item marked selected on every rebuild. It comes from the fx_spinner_def_index attribute
     * (default 0), and setDefIndex changes it only as of the next rebuild.
     */
    private int defaultIndex = 0;
    /**
     * Current and previous selection; a rebuild resets both to defaultIndex.
     */
    private int selectedIndex;
    private int previousIndex;
    private OnItemSelectedListener itemClickListener;
    
    public FxBottomSimpleSpinner(Context context)
    {
        this(context, null);
    }
    
    public FxBottomSimpleSpinner(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public FxBottomSimpleSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fx_video_spinner_top_content, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FxSpinner);
        title = typedArray.getString(R.styleable.FxSpinner_fx_spinner_title);
        defaultIndex = typedArray.getInt(R.styleable.FxSpinner_fx_spinner_def_index, 0);
        
        typedArray.recycle();
        
        // Needs the layout inflated above, so it runs after the inflate and the attribute read.
        bindViews();
        
    }
    
    private void bindViews()
    {
        dropdownBody = (ViewGroup)findViewById(R.id.body);
        headerText = (TextView)findViewById(R.id.header_text);
        if (!TextUtils.isEmpty(title))
        {
            headerText.setText(title);
        }
        headerText.setOnClickListener(this);
    }
    
    /**
     * Sets the data behind this SpinnerView.
     * 
     * @param newAdapter The SpinnerAdapter which is responsible for maintaining the data backing this SpinnerView and for
     *            producing a view to represent an item in that data set.
     */
    public void setAdapter(SpinnerAdapter newAdapter)
    {
        // A null adapter is ignored and the current one is kept.
        if (newAdapter == null)
        {
            return;
        }
        
        if (null != adapter && null != adapterObserver)
        {
            // Unregistering stops the old adapter from rebuilding this view.
            adapter.unregisterObserver(adapterObserver);
        }
        
        adapterObserver = new AdapterDataObserver();
        
        adapter = newAdapter;
        // The new adapter's items are cleared, so data must be added after setAdapter and followed
        // by notifyDataSetChanged before it shows.
        adapter.clear();
        adapter.registerObserver(adapterObserver);
    }

    public void setDefIndex(int defIndex) {
        defaultIndex = defIndex;
    }
    
    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        if (id == R.id.header_text)
        {
            // Toggles between VISIBLE and GONE; a body that is INVISIBLE counts as not visible and
            // becomes VISIBLE.
            int visibility = dropdownBody.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            dropdownBody.setVisibility(visibility);
        }
        
    }
    
    public boolean isExpanded()
    {
        return null != dropdownBody && dropdownBody.getVisibility() == View.VISIBLE;
    }
    
    public void collapse()
    {
        if (null != dropdownBody && dropdownBody.getVisibility() != View.GONE)
        {
            dropdownBody.setVisibility(View.GONE);
        }
    }
    
    // adapter 数据改变时回调
    class AdapterDataObserver extends DataSetObserver
    {
        AdapterDataObserver()
        {
            if (SupportConfig.hackEnabled)
            {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onChanged()
        {
            // The rebuild is posted, so it runs on this view's thread after the notifying call
            // returns.
            post(new Runnable()
            {
                {
                    if (SupportConfig.hackEnabled)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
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
     * Rebuilds every item view from the adapter. The click handler looks up children by adapter
     * position, so it relies on getView returning a view for every position.
     */
    private void populateItems()
    {
        if (null == dropdownBody || null == adapter)
        {
            return;
        }
        
        dropdownBody.removeAllViews();
        // 在添加 item view 前要保证 idref 正确
        previousIndex = defaultIndex;
        selectedIndex = defaultIndex;
        
        int count = adapter.getCount();
        for (int index = 0; index < count; index++)
        {
            final int position = index;
            final View child = adapter.getView(index);
            if (null == child)
            {
                continue;
            }
            dropdownBody.addView(child);
            
            // If defaultIndex is outside 0 to count-1, no item is marked selected.
            if (index == defaultIndex)
            {
                adapter.setItemSelected(child, true);
            }
            
            child.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without a listener a click does nothing, not even update the selection or
                    // collapse the body.
                    if (null == itemClickListener)
                    {
                        return;
                    }
                    // A disabled item leaves the selection unchanged but is still reported, with
                    // enabled false.
                    boolean enable = adapter.isItemEnabled(position);
                    if (enable)
                    {
                        previousIndex = selectedIndex;
                        selectedIndex = position;
                        // Example: selected 2, tap item 0, so previous becomes 2 and selected 0;
                        // the header shows item 0's text, child 2 is unmarked and child 0 marked.
                        // Tapping 0 again makes previous equal selected, so nothing visible
                        // changes.
                        if (selectedIndex != previousIndex)
                        {
                            headerText.setText(adapter.getItemText(position));
                            adapter.setItemSelected(dropdownBody.getChildAt(previousIndex), false);
                            adapter.setItemSelected(dropdownBody.getChildAt(selectedIndex), true);
                        }
                    }
                    itemClickListener.onItemSelected(adapter, child, selectedIndex, previousIndex, enable);
                    dropdownBody.setVisibility(View.GONE);
                }
            });
        }
    }
    
    public void setOnItemClickListener(OnItemSelectedListener listener)
    {
        this.itemClickListener = listener;
    }
    
    public interface OnItemSelectedListener
    {
        /**
         * Callback method to be invoked when an item in this SpinnerView has been selected.
         * 
         * @param parent The SpinnerAdapter where the selection happened.
         * @param view The view within the SpinnerAdapter that was clicked
         * @param position The position of the view in the adapter.
         * @param previousPosition The previously selected position in the adapter.
         */
        public void onItemSelected(SpinnerAdapter parent, View view, int position, int previousPosition,
                boolean enabled);
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        
        // The observer is cleared after unregistering; reattaching does not re-register it, only
        // setAdapter does.
        if (null != adapter && null != adapterObserver)
        {
            adapter.unregisterObserver(adapterObserver);
            adapterObserver = null;
        }
    }
    
    /**
     * Holds the item list and the observable. Subclasses supply item views and header text, and
     * may override isItemEnabled (every item is enabled by default) and setItemSelected (does
     * nothing by default) to show selection.
     */
    public static abstract class SpinnerAdapter<T>
    {
        private final DataSetObservable observable = new DataSetObservable();
        
        private List<T> items;
        
        public abstract View getView(int position);

        public abstract String getItemText(int position);
        
        public SpinnerAdapter()
        {
            if (SupportConfig.hackEnabled)
            {
                System.out.println(Hack.class);
            }
            items = new ArrayList<T>();
        }
        
        public void registerObserver(DataSetObserver observer)
        {
            observable.registerObserver(observer);
        }
        
        public void unregisterObserver(DataSetObserver observer)
        {
            observable.unregisterObserver(observer);
        }

        /**
         * Calls onChanged on each registered observer, which rebuilds any spinner using this
         * adapter.
         */
        public void notifyDataSetChanged()
        {
            observable.notifyChanged();
            
        }

        public int getCount()
        {
            return items.size();
        }
        
        public boolean isItemEnabled(int position) {
            return true;
        }
        
        public void setItemSelected(View view, boolean selected)
        {
        }
        
        public T getItem(int position)
        {
            // Out-of-range positions return null instead of throwing.
            return (position >= 0 && position < items.size()) ? items.get(position) : null;
        }
        
        /**
         * Adds the items without notifying observers; call notifyDataSetChanged afterwards.
         */
        public void addAll(List<T> list)
        {
            if (null != list)
            {
                items.addAll(list);
            }
            
        }
        
        public void clear()
        {
            items.clear();
            
        }
        
    }
}
