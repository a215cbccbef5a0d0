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

/**
 * List adapter over a fixed array where each item is shown through a single TextView, either the
 * whole inflated view or the child found by fieldId.
 */
public class ObjectArrayAdapter<T> extends BaseAdapter implements Filterable {
	/**
	 * Contains the list of objects that represent the data of this ArrayAdapter.
	 * The content of this list is referred to as "the array" in the documentation.
	 */
	private List<T> objects;

	/**
	 * Lock used to modify the content of {@link #objects}. Any write operation
	 * performed on the list should be synchronized on this lock. This lock is also
	 * used by the filter (see {@link #getFilter()} to make a synchronized copy of
	 * the original list of objects.
	 */
	private final Object lock = new Object();

	/**
	 * The resource indicating what views to inflate to display the content of this
	 * array adapter.
	 */
	private int resource;

	/**
	 * The resource indicating what views to inflate to display the content of this
	 * array adapter in a drop down widget.
	 */
	private int dropDownResource;

	/**
	 * If the inflated resource is not a TextView, {@link #fieldId} is used to find
	 * a TextView inside the inflated views hierarchy. This field must contain the
	 * identifier that matches the one defined in the resource file.
	 */
	private int fieldId = 0;

	/**
	 * Indicates whether or not {@link #notifyDataSetChanged()} must be called
	 * whenever {@link #objects} is modified.
	 */
	private boolean notifyOnChange = true;

	private Context context;

	// A copy of the original objects array, initialized from and then used instead as soon as
	// the filter is used. objects will then only contain the filtered values.
	private ArrayList<T> originalValues;
	
	private ObjectArrayAdapter<T>.ArrayFilter filter;

	private LayoutInflater inflater;
	
  public ObjectArrayAdapter (Context context, int textViewResourceId, T[] objects) {
  	// Arrays.asList gives a fixed-size list backed by the caller's array, so later writes to that
  	// array show through until a filter run replaces the list.
  	init(context, textViewResourceId, 0, Arrays.asList(objects));
  }
	
  /**
   * Notifies the attached observers that the underlying data has been changed
   * and sets the notifyOnChange property back to true.
   */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Any direct call resets notifyOnChange to true, so a caller that turned it off must turn
		// it off again.
		notifyOnChange = true;
	}
	
	private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The drop-down view uses the same layout as the normal view.
		dropDownResource = resource;
		this.resource = resource;
		this.objects = objects;
		this.fieldId = textViewResourceId;
	}
	
	public int getCount() {
		return objects.size();
	}

	public T getItem(int position) {
		// Positions out of range give null rather than throwing.
		return position >= 0 && position < objects.size() ? objects.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, resource);
	}

	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			if (fieldId == 0) {
				// If no custom field is assigned, assume the whole resource is a
				// TextView
				text = (TextView) view;
			} else {
				// Otherwise, find the TextView field within the layout
				text = (TextView) view.findViewById(fieldId);
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
		}

		// Out-of-range positions return the view without touching its text, so a recycled view
		// keeps its old text.
		if(position >= 0 && position < objects.size()) {
			T item = getItem(position);
			if (item instanceof CharSequence) {
				text.setText((CharSequence) item);
			} else {
				text.setText(item.toString());
			}
			text.setTag(item.toString());
			// The cancel-search-history entry is centered while every other entry is left-aligned;
			// both the text and the gravity are reset each time because views are recycled.
			if (context.getResources().getString(R.string.kg_cancel_search_history).equals(item.toString())) {
				text.setText(item.toString());
				text.setGravity(Gravity.CENTER);
			} else {
				text.setText(item.toString());
				text.setGravity(Gravity.LEFT | Gravity.CENTER);
			}
		}

		return view;
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, dropDownResource);
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new ArrayFilter();
		}
		return filter;
	}
  
  /**
   * <p>A filter that keeps a copy of the original array and, whatever the
   * prefix, publishes every item of it again.</p>
   */
  private class ArrayFilter extends Filter {
      @Override
      protected FilterResults performFiltering(CharSequence prefix) {
          FilterResults results = new FilterResults();

          // The snapshot is taken only once, on the first filter run, so objects added to the list
          // afterwards never reach the filter.
          if (originalValues == null) {
              synchronized (lock) {
                  originalValues = new ArrayList<T>(objects);
              }
          }

          if (prefix == null || prefix.length() == 0) {
              synchronized (lock) {
                  ArrayList<T> list = new ArrayList<T>(originalValues);
                  results.values = list;
                  results.count = list.size();
              }
          } else {
              // A non-empty prefix still copies every original item, so filtering never narrows
              // the list.
              ArrayList<T> values = originalValues;
              int count = values.size();

              ArrayList<T> newValues = new ArrayList<T>(count);

              for (int i = 0; i < count; i++) {
                  final T value = values.get(i);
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
          //noinspection unchecked
          objects = (List<T>) results.values;
          // An empty result invalidates the data set instead of only notifying a change.
          if (results.count > 0) {
              notifyDataSetChanged();
          } else {
              notifyDataSetInvalidated();
          }
      }
  }
}
