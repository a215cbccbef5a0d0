/*
 * Shows a list of topics, each row with its name and a cover image loaded with Glide into a
 * placeholder. Each cover carries its row index under its own id tag; tapping it looks the topic
 * up, parses its id and asks the host fragment to open ColorRingListFragment with a bundle of the
 * id, name and origin. Items are only appended by addItems and emptied by clearItems, and neither
 * calls notifyDataSetChanged, so the caller must.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.resources.R;
import com.zaltatro.ringtone.fragment.ColorRingListFragment;
import com.zaltatro.ringtone.fragment.SelectedTopicsFragment;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.model.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题列表适应者
 */
public class TopicListAdapter extends BaseAdapter {
	private Activity activity;
	private List<Topic> items = new ArrayList<Topic>();
	private final int noPosition;
	private LayoutInflater inflater;
	private SelectedTopicsFragment fragment;
	/**
	 * Static, so every new adapter overwrites it for all users of the class; "none" when no user
	 * id is found.
	 */
	public static String sUserId;

	public TopicListAdapter(Activity activity, SelectedTopicsFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		noPosition = -1;
		if (RingtoneUtils.getUserId(this.activity) != null) {
			sUserId = RingtoneUtils.getUserId(this.activity);
		} else {
			sUserId = "none";
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Positions outside the list are logged and give null instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < getCount()) {
			return items.get(position);
		} else {

			if (LogUtil.enabled) {
				LogUtil.error("TopicLog", "in RingtoneSubAdapter got error position "
						+ position);
			}

			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	private View getItemView(int position, View convertView, ViewGroup parent) {

		TopicViewHolder holder = null;
		if (convertView != null) {
			// A recycled view whose tag is not a TopicViewHolder is not reused; a fresh row is
			// inflated instead.
			if (convertView.getTag() instanceof TopicViewHolder) {
				holder = (TopicViewHolder) convertView.getTag();
			}
		}

		if (holder == null) {
			convertView = inflater
					.inflate(R.layout.rt_selected_topics_list_item, null);
			// The cover keeps its position under its own id, as Glide holds the cover's plain tag.
			// The tag is updated below on every bind so recycled views hold the current row, and
			// the click handler reads that tag.
			holder = new TopicViewHolder(convertView, position);
		}
		holder.coverView.setTag(R.id.list_item_image, Integer.valueOf(position));
		Topic t = (Topic) getItem(position);
		holder.titleView.setText(t.name);

        Glide.with(activity).load(t.imageUrl).placeholder(
                R.drawable.kg_ringtone_album).into(holder.coverView);

		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == null || v.getTag(R.id.list_item_image) == null
					|| !(v.getTag(R.id.list_item_image) instanceof Integer)) {
				return;
			}
			// The index is checked against the current list because items may have been cleared or
			// replaced since the row was bound.
			int index = (Integer) v.getTag(R.id.list_item_image);
			if (index < 0 || index >= items.size()) {
				return;
			} else {
				Topic t = items.get(index);

				int mTopicId;
				// A topic whose id is not a number makes the click do nothing.
				try {
					mTopicId = Integer.parseInt(t.id);
				} catch (Exception e) {
					return;
				}
				String str = t.name;
				Bundle bundle = new Bundle();
				// The new fragment gets the parsed id, the topic name and the origin value 4.
				bundle.putBoolean("isFromSelectedTopicsFragment", true);
				bundle.putInt("ctId", mTopicId);
				bundle.putString("chartname", str);
				bundle.putInt("from", 4);
				fragment.startFragment(ColorRingListFragment.class, bundle);
			}
		}
	};

	private class TopicViewHolder {
		TextView titleView;
		ImageView coverView;

		public TopicViewHolder(View view, int position) {
			titleView = (TextView) view
					.findViewById(R.id.list_item_text_title);
			
			coverView = (ImageView) view
					.findViewById(R.id.list_item_image);

			// The tag set here covers the first bind only; getItemView sets it again every time
			// the row is bound.
			Integer posIndex = new Integer(position);
			coverView.setTag(R.id.list_item_image, posIndex);
			coverView.setOnClickListener(clickListener);
			view.setTag(this);
		}
	}

	public void clearItems() {
		items.clear();
	}

	/**
	 * Appends after the existing topics; passing null throws NullPointerException from
	 * ArrayList.addAll.
	 */
	public void addItems(List<Topic> items) {
		this.items.addAll(items);
	}
}
