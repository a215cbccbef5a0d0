/*
 * A generic adapter and Filterable that shows each item's string form in a TextView, for both list
 * rows and drop-down rows. The public constructor passes its resource id as the layout and 0 as
 * the text view id, so the inflated layout root must itself be a TextView. The only filter keeps
 * every item: on the first filtering it snapshots items into originalValues, then publishes a copy
 * of that snapshot as the new item list. An item whose string equals the default songs-sort string
 * is shown centered, and every other item is left-aligned.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zaltatro.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectArrayAdapter<T> extends BaseAdapter implements Filterable {
	private Context context;

	private LayoutInflater inflater;

	private List<T> items;

	private int resourceId;

	private int dropDownResourceId;

	/**
	 * Guards the creation of the originalValues snapshot and the copy taken from it when the
	 * prefix is empty.
	 */
	private final Object lock = new Object();

	private int textViewId = 0;
	
	private ObjectArrayAdapter<T>.ArrayFilter filter;

	/**
	 * Filled on the first performFiltering call and never refreshed afterwards, so later filters
	 * copy the list as it stood at that point.
	 */
	private ArrayList<T> originalValues;
	
	private boolean notifyOnChange = true;

	public ObjectArrayAdapter(Context context, int textViewResourceId, T[] objects) {
		// Arrays.asList gives a fixed-size list backed by the caller's array, so changes the
		// caller makes to that array show up in the adapter.
		init(context, textViewResourceId, 0, Arrays.asList(objects));
	}

	/**
	 * <p>
	 * The notifyDataSetChanged()method of BaseAdapter is invoked to notify the
	 * attached observers that the underlying data has been changed and any View
	 * reflecting the data set should refresh itself.
	 * </p>
	 * 
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
        notifyOnChange = true;
	}
	

	private void init(Context context, int resource, int textViewResourceId,
			List<T> objects) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows and drop-down rows use the same layout.
		dropDownResourceId = resource;
		resourceId = resource;
		items = objects;
		textViewId = textViewResourceId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// Positions outside the list return null instead of throwing.
		if(position >= 0 && position < items.size()){
			return items.get(position);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, resourceId);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View view;
		TextView text;
		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			if (textViewId == 0) {
				// If no custom field is assigned, assume the whole resource is
				// a TextView
				text = (TextView) view;
			} else {
				// Otherwise, find the TextView field within the layout
				text = (TextView) view.findViewById(textViewId);
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException(
			        "ArrayAdapter requires the resource ID to be a TextView", e);
		}
		
		// Binding is skipped for positions out of range; items inside the range must not be null,
		// because toString is called on them.
		if(position >= 0 && position < items.size()){
			T item = getItem(position);
	
	        if (item instanceof CharSequence) {
	            text.setText((CharSequence)item);
	        } else {
	            text.setText(item.toString());
	        }
	        text.setTag(item.toString());
	        
	        // Both branches set the text again from toString, so a CharSequence item ends up
	        // showing its plain string, and only the gravity differs between them.
	        if(context.getResources().getString(R.string.songs_sort_default).equals(item.toString())){
	        	text.setText(item.toString());
	        	text.setGravity(Gravity.CENTER);
	        }else {  
	        	text.setText(item.toString());
	        	text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		}
       return view;
	}
	
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same binding as getView, using the drop-down layout, which init sets to the same
        // resource.
        return createViewFromResource(position, convertView, parent, dropDownResourceId);
    }
    
    /**
     * <p>A filter over the adapter's items. Every item is kept whatever the
     * prefix is.</p>
     */
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (originalValues == null) {
                synchronized (lock) {
                    originalValues = new ArrayList<T>(items);
                }
            }

            // An empty or null prefix publishes a fresh copy of the snapshot, so changes to the
            // published list do not reach originalValues.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<T>(originalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                prefix.toString().toLowerCase();

                ArrayList<T> values = originalValues;
                int count = values.size();

                // Sized to the snapshot and filled with every value, so a non-empty prefix gives
                // the same result as an empty one.
                ArrayList<T> newValues = new ArrayList<T>(count);

                for (int i = 0; i < count; i++) {
                    T value = values.get(i);
                    newValues.add(value);
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The published list replaces items, so after the first filter the adapter holds an
            // ArrayList and no longer the fixed-size array view; a count of zero invalidates the
            // data set.
            items = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
    
    /**
     * <p>Returns a {@link Filter} over the list items.</p>
     */
    @Override
    public Filter getFilter() {
        // Created on first use, and the same filter instance is returned on every later call.
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }
}
