package com.zaltatro.ktv.android.song.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wraps a list's adapter so that rows inserted through {@link #insert(int, Object...)} slide and
 * fade in over the add duration; the wrapped adapter keeps the rows and draws them.
 */
public abstract class AnimationAdapter extends BaseAdapter {
	protected final BaseAdapter decoratedAdapter;
	private final Set<Integer> pendingPositions = new HashSet<Integer>();
	private final List<Animator> running = new ArrayList<Animator>();
	private long addDuration = 300;
	private long removeDuration = 300;
	private ListView listView;

	public AnimationAdapter(BaseAdapter decoratedAdapter) {
		this.decoratedAdapter = decoratedAdapter;
	}

	/** Puts an item into the wrapped adapter's rows at index. */
	protected abstract void addItem(int index, Object item);

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public ListView getListView() {
		return listView;
	}

	public void setAddDuration(long duration) {
		addDuration = duration;
	}

	public void setRemoveDuration(long duration) {
		removeDuration = duration;
	}

	public long getRemoveDuration() {
		return removeDuration;
	}

	/** Inserts the items in order from index; their rows animate in when they are next drawn. */
	public void insert(int index, Object... items) {
		for (int i = 0; i < items.length; i++) {
			addItem(index + i, items[i]);
		}
		Set<Integer> shifted = new HashSet<Integer>();
		for (Integer position : pendingPositions) {
			shifted.add(position >= index ? position + items.length : position);
		}
		pendingPositions.clear();
		pendingPositions.addAll(shifted);
		for (int i = 0; i < items.length; i++) {
			pendingPositions.add(index + i);
		}
		notifyDataSetChanged();
	}

	/** Ends the running animations, leaving every row in place. */
	public void stop() {
		for (Animator animator : new ArrayList<Animator>(running)) {
			animator.end();
		}
		running.clear();
		pendingPositions.clear();
	}

	@Override
	public int getCount() {
		return decoratedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decoratedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decoratedAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return decoratedAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return decoratedAdapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = decoratedAdapter.getView(position, convertView, parent);
		if (pendingPositions.remove(position)) {
			animateIn(view);
		} else {
			view.setAlpha(1f);
			view.setTranslationY(0f);
		}
		return view;
	}

	private void animateIn(View view) {
		final ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		fade.setDuration(addDuration);
		float height = view.getHeight();
		if (height == 0) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			height = view.getMeasuredHeight();
		}
		ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", -height, 0f);
		slide.setDuration(addDuration);
		AnimatorListenerAdapter cleanup = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				running.remove(animation);
			}
		};
		fade.addListener(cleanup);
		slide.addListener(cleanup);
		running.add(fade);
		running.add(slide);
		fade.start();
		slide.start();
	}
}
