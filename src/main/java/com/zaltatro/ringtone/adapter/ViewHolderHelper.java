/*
 * Wraps one inflated list item view and caches its child views by id, for an adapter that recycles
 * rows. obtain reuses the holder stored in a recycled view's tag when it was built for the same
 * layout and builds a new one otherwise; the constructor sets the holder as the root view's tag so
 * it can be found again. The setters look children up through findView and return the holder so
 * calls can be chained.
 */
package com.zaltatro.ringtone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderHelper {
	private final SparseArray<View> views;
	private final Context context;
	private View itemView;
	private int position;
	public int layoutId;
	Object tag;

	protected ViewHolderHelper(Context context, ViewGroup parent, int layoutId, int position) {

		this.context = context;
		this.position = position;
		this.layoutId = layoutId;
		views = new SparseArray<View>();
		// attachToRoot is false, so parent only supplies layout parameters and the adapter decides
		// where the view goes.
		itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		itemView.setTag(this);
	}

	static ViewHolderHelper obtain(Context context, View itemView, ViewGroup parent, int layoutId, int position) {

		ViewHolderHelper viewHolder = null;
		if (itemView == null) {
			viewHolder = new ViewHolderHelper(context, parent, layoutId, position);
		} else {
			// A non-null itemView must carry a ViewHolderHelper tag, as the constructor sets; a
			// row inflated from layout A but reused for layout B gets a new holder with a freshly
			// inflated view instead.
			viewHolder = (ViewHolderHelper) itemView.getTag();
			if (viewHolder.layoutId != layoutId) {
				viewHolder = new ViewHolderHelper(context, parent, layoutId, position);
			} else {
				viewHolder.position = position;
			}
		}
		return viewHolder;
	}

	public <T extends View> T getView(int viewId) {

		return findView(viewId);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int viewId) {

		// Caches each first lookup; an id absent from the item view caches null, so it is searched
		// again on the next call.
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}

		// The cast is unchecked, so asking for the wrong view type fails with ClassCastException
		// where the caller assigns the result.
		return (T) view;
	}

	public ViewHolderHelper setText(int viewId, String value) {

		TextView view = findView(viewId);
		view.setText(value);

		return this;
	}

	public ViewHolderHelper setImageResource(int viewId, int imageResId) {

		ImageView view = findView(viewId);
		view.setImageResource(imageResId);

		return this;
	}

	public ViewHolderHelper setTextColor(int viewId, int textColor) {

		TextView view = findView(viewId);
		view.setTextColor(textColor);

		return this;
	}

	public ViewHolderHelper setTextColorRes(int viewId, int textColorRes) {

		TextView view = findView(viewId);
		view.setTextColor(context.getResources().getColor(textColorRes));

		return this;
	}

	@SuppressLint("NewApi")
	public ViewHolderHelper setAlpha2(int viewId, float value) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			findView(viewId).setAlpha(value);
		} else {
			// Older platforms have no View.setAlpha, so a zero-length animation holds the alpha
			AlphaAnimation alpha = new AlphaAnimation(value, value);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			findView(viewId).startAnimation(alpha);
		}

		return this;
	}

	public ViewHolderHelper setVisible(int viewId, boolean visible) {

		View view = findView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);

		return this;
	}

	public ViewHolderHelper setEnabled(int viewId, boolean enable) {

		View view = findView(viewId);
		view.setEnabled(enable);

		return this;
	}

	public ViewHolderHelper setTag(int viewId, Object tag) {

		View view = findView(viewId);
		view.setTag(tag);

		return this;
	}

	public ViewHolderHelper setOnClickListener(int viewId, android.view.View.OnClickListener listener) {

		View view = findView(viewId);
		view.setOnClickListener(listener);

		return this;
	}

	public View getConvertView() {
		
		return itemView;
	}

	public void setAssociatedObject(Object associatedObject) {
		
		this.tag = associatedObject;
	}
}
