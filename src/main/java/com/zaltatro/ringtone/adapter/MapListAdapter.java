/*
 * Binds a list of HashMap rows to views by index pairing: the value under fromKeys[i] fills the
 * child view whose id is toIds[i]. For a fresh row, getView inflates the layout and caches those
 * child views in the row's tag, and bindView chooses how to show each value from the view's class.
 * Clickable buttons and image buttons carry their row position as a tag, and onClick forwards it
 * through handler. add and clear change the shared list under lock and then refresh the list.
 */
package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.resources.R;
import com.zaltatro.ringtone.widget.CircleProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

public class MapListAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Receives one message per click on a bound button or image button, so it must be non-null
	 * whenever such views are shown.
	 */
	private Handler handler;
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Paired by index with toIds, so it needs at least as many entries as toIds; bindView reads
	 * from[i] for each i below toIds.length.
	 */
	private String[] fromKeys;
	public int[] toIds;
	public int layoutResId;
	public LayoutInflater inflater;
	/**
	 * Left empty: each inflated row keeps its child views in toIds order in its own tag, so
	 * bindView can skip findViewById and the holder goes with the row.
	 */
	public WeakHashMap<View, View[]> holderCache = new WeakHashMap<View, View[]>();
	private boolean notifyOnChange = true;
	/**
	 * Guards only the list changes in add and clear; getCount and bindView read data without it.
	 */
	private final Object lock = new Object();
	public MapListAdapter(Context context, Handler handler,
			ArrayList<HashMap<String, Object>> data, int resource,
			String[] from, int[] to) {
		this.handler = handler;
		this.data = data;
		layoutResId = resource;
		toIds = to;
		setFromKeys(from);
		setToIds(to);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setToIds(int[] mTo) {
		this.toIds = mTo;
	}

	public void setFromKeys(String[] from) {
		this.fromKeys = from;
	}

	// 总共有多少行.
	@Override
	public int getCount() {
		// data must be non-null here, unlike add and clear, which skip a null list.
		return data.size();
	}

	@Override
	public Object getItem(int postion) {
		return data.get(postion);
	}

	public void add(HashMap<String, Object> o) {
		if (data != null) {
			synchronized (lock) {
				data.add(o);
				if (notifyOnChange)
					notifyDataSetChanged();
			}
		}
	}

	public void clear() {
		if (data != null) {
			synchronized (lock) {
				data.clear();
				if (notifyOnChange)
					notifyDataSetChanged();
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so after clear the same id can name a different row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return obtainView(position, convertView, parent, layoutResId, toIds);
	}

	public View obtainView(int position, View convertView, ViewGroup parent,
			int layoutId, int[] idsId) {
		View view;
		// Only fresh rows are looked up and cached. A recycled convertView must come from this
		// adapter, or its tag holds no holder for bindView.
		if (convertView == null) {
			LayoutInflater inflater = this.inflater;
			view = inflater.inflate(layoutId, parent, false);
			// idsId must be the same array as toIds, because bindView reads holder[i] by toIds
			// index; ids missing from the layout leave null slots that bindView skips.
			int[] mTo = idsId;
			int mCount = mTo.length;
			View[] viewHolder = new View[mCount];
			for (int i = 0; i < mCount; i++) {
				viewHolder[i] = view.findViewById(mTo[i]);
			}
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}
		bindView(position, view);
		return view;
	}

	public void bindView(int pos, View v) {
		// A null map leaves the row's views as they were.
		final HashMap<String, ?> dataSet = data.get(pos);
		if (dataSet == null) {
			return;
		}
		
		final View[] holder = (View[]) v.getTag();

		final String[] from = fromKeys;
		final int[] to = toIds;
		int count = to.length;
		for (int i = 0; i < count; i++) {
			final View view = holder[i];
			if (view != null) {
				final Object data = dataSet.get(from[i]);
				// Null values bind as empty text.
				String text = data == null ? "" : data.toString();
				if (text == null) {
					text = "";
				}

				// Order matters: CheckBox is both Checkable and a Button, and Button is a
				// TextView, so the narrower classes must be tested first.
				if (view instanceof CheckBox) {
					if (data instanceof Boolean) {
						bindCheckBox((CheckBox) view, pos,
								(Boolean) dataSet.get(from[i]));
					}
				} else if (view instanceof CircleProgressView) {
					bindProgress((CircleProgressView) view, pos);
				} else if (view instanceof Checkable) {
					// Any other Checkable requires a Boolean value or the bind throws.
					if (data instanceof Boolean) {
						((Checkable) view).setChecked(((Boolean) data));
					} else {
						throw new IllegalStateException(view.getClass()
								.getName() + " should be Boolean, not "
								+ data.getClass());
					}
				} else if (view instanceof Button) {

					int id = view.getId();
					// A row's is_default_ring button gets the value as plain text; if the value is
					// a SpannableString it is bound again, and the second setText wins. Buttons
					// with other ids and plain values get no text or listener.
					if (id == R.id.is_default_ring) {
						bindButton((Button) view, pos, text);
					}
					if (data instanceof SpannableString) {
						bindButton((Button) view, pos,
								(SpannableString) dataSet.get(from[i]));
					}
				} else if (view instanceof TextView) {
					// Plain values pass through Html.fromHtml, so "<b>x</b>" shows a bold x; a
					// SpannableString keeps its own styling.
					if (data instanceof SpannableString) {
						bindSpannable((TextView) view,
								(SpannableString) dataSet.get(from[i]),
								dataSet.get(from[i]).toString(), i);
					} else {
						bindText((TextView) view, text, pos);
					}
				} else if (view instanceof ImageButton) {
					// An Integer is used as a drawable resource id; any other value goes through
					// bindImageUri.
					if (data instanceof Integer) {
						bindImageButton((ImageButton) view, ((Integer) data),
								pos);
					} else {
						bindImageUri((ImageButton) view, text, pos);
					}
				} else if (view instanceof ImageView) {
					if (data instanceof Integer) {
						bindImageResource((ImageView) view, ((Integer) data),
								pos);
					} else {
						bindImageSafe((ImageView)view, text,pos);
					}
				} else if (view instanceof View) {
					int id = view.getId();
					if (id == R.id.ring_select_item_divider) {
						bindDivider(view, pos);
					}

				} else {
					throw new IllegalStateException(view.getClass().getName()
							+ " is not a "
							+ " view that can be bounds by this GabrielAdapter");
				}
			}
		}
	}

	public void bindButton(Button v, int pos, String text) {
		v.setOnClickListener(this);
		// The position tag is what onClick reads back, so it must stay an Integer.
		v.setTag(pos);
		v.setText(text);
	}

	public void bindButton(Button v, int pos, SpannableString text) {
		v.setOnClickListener(this);
		v.setTag(pos);
		v.setText(text);
	}

	public void bindCheckBox(CheckBox v, int pos, Boolean text) {
		v.setChecked(text);
	}

	public void bindProgress(CircleProgressView v, int pos) {
		
	}

	public void bindImageButton(ImageButton v, int val, int pos) {
		v.setImageResource(val);
		v.setOnClickListener(this);
		v.setTag(pos);
	}

	public void bindImageUri(ImageView v, String text, int pos) {
		try {
			v.setImageResource(Integer.parseInt(text));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(text));
		} finally {
			v.setOnClickListener(this);
			v.setTag(pos);
		}

	}
	
	public void bindImageResource(ImageView v, int resId ,int pos){
	        v.setImageResource(resId);
	}
	
	/**
	 * Same resource-or-URI choice as bindImageUri, but without a click listener or tag.
	 */
	public void bindImageSafe(ImageView v, String text, int pos){
		try {
			v.setImageResource(Integer.parseInt(text));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(text));
		}
	}

	public void bindText(TextView v, String text, int pos) {
		v.setText(Html.fromHtml(text));
	}

	public void bindSpannable(TextView v, SpannableString text, String encode,
			int pos) {
		v.setText(text);
	}

	public void bindDivider(View v, int pos) {
	}

	// 将被点击控件 tag 中的位置通过 handler 发送出去
	@Override
	public void onClick(View v) {
		// arg1 carries the row position and what stays 0, so a receiver can tell clicks apart only
		// by position. A non-Integer tag throws a ClassCastException, which is caught and printed,
		// and nothing is sent.
		Message msg = handler.obtainMessage();
		v.getId();
		if (v.getTag() != null) {
			try {
				msg.arg1 = ((Integer) v.getTag()).intValue();
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of reaching the base class, which rejects null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
