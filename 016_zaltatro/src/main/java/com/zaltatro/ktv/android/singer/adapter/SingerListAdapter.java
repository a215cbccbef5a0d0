/*
 * Backs the singer ListView with the mixed list from SingerSortedResult, in which a pseudo-singer
 * header row comes before each group. setSortedResult replaces all content. The letterIndexes map,
 * from each group key to its header position, decides how each row is drawn and where the
 * fragment's letter jumps land.
 */
package com.zaltatro.ktv.android.singer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SimpleListAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.singer.model.SingerSortedResult;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SingerListAdapter extends SimpleListAdapter<SingerLocal> {
	/**
	 * Holds the real singers only, kept alongside the mixed rows that the base list holds.
	 */
	private ArrayList<SingerLocal> singers = new ArrayList<SingerLocal>(0);
	private HashMap<String, Integer> letterIndexes;
	/**
	 * Header positions in ascending order, rebuilt on every setSortedResult.
	 */
	private ArrayList<Integer> sectionPositions = new ArrayList<Integer>(0);

	public LayoutInflater inflater;

	static class SingerViewHolder {
		TextView title;
		ImageView headImage;

		View letterItem;
		TextView letterText;

		View audioItem;

		View divider;
	}

	private ImageLoader imageLoader;

	public SingerListAdapter(Context mContext, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent);
	}

	private View buildView(int position, View convertView, ViewGroup parent) {
		SingerViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.ktv_singer_list_sort_item, null);

			holder = new SingerViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.title);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.headimg);
			holder.letterItem = (View) convertView
					.findViewById(R.id.letter_item);
			holder.letterText = (TextView) convertView
					.findViewById(R.id.letter_text);
			holder.audioItem = (View) convertView
					.findViewById(R.id.audio_item);

			holder.divider = convertView
					.findViewById(R.id.divider);
			convertView.setTag(holder);

		} else {
			holder = (SingerViewHolder) convertView.getTag();
		}

		// A header row shows only the upper-cased letter bar, with the singer row and divider
		// hidden; rows are recycled, so each branch sets every visibility it depends on.
		if (position < getCount()) {
			// item type render
			if (isSectionHeader(position)) {
				holder.letterItem.setVisibility(View.VISIBLE);
				holder.audioItem.setVisibility(View.GONE);
				holder.letterText
						.setText(((SingerLocal) getItem(position)).singerName
								.toUpperCase());
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.letterItem.setVisibility(View.GONE);
				holder.audioItem.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);

				SingerLocal singer = getItem(position);

				holder.title.setText(singer.singerName);

				// load image
				if (TextUtils.isEmpty(singer.singerImg) || imageLoader == null) {
					// default
					holder.headImage
							.setImageResource(R.drawable.ktv_square_default_head);
				} else {
					// Reached only with a non-empty singerImg and a loader; ImageUrlUtils turns
					// the path into a URL, and the default head is passed as the third argument.
					imageLoader.loadImage(
							ImageUrlUtils.getImageUrl(singer.singerImg),
							holder.headImage,
							R.drawable.ktv_square_default_head);
				}
			}
		}
		return convertView;
	}

	@Override
	public void clear() {
		// Locks on the adapter, as setSortedResult does, so a clear cannot interleave with a
		// refill.
		synchronized (this) {
			super.clear();
			singers.clear();
			if (letterIndexes != null) {
				letterIndexes.clear();
			}
		}
	}

	public synchronized void setSortedResult(SingerSortedResult singerSortedResult) {
		if (singerSortedResult != null) {
			clear();
			singers.clear();
			sectionPositions.clear();
			
			if (singerSortedResult.getSingers() != null) {
				singers.addAll(singerSortedResult.getSingers());
			}
			if (singerSortedResult.getMixedSingers() != null) {
				appendAll(singerSortedResult.getMixedSingers());
			}
			// The adapter keeps the result's own map rather than a copy, and the next clear()
			// empties that map.
			letterIndexes = singerSortedResult.getLetterIndexes();
			if (letterIndexes != null) {
				sectionPositions.addAll(letterIndexes.values());
			}

			Collections.sort(sectionPositions);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled, so the ListView does not deliver clicks on them.
		return !isSectionHeader(position);
	}

	public boolean isSectionHeader(int position) {
		// containsValue scans every entry, so each call costs one pass over the groups.
		return letterIndexes != null && letterIndexes.containsValue(position);
	}

	public int getSectionPosition(String letter) {
		// The key is looked up upper-cased; a key with no case, such as headerLetter, is unchanged
		// by that and still matches.
		return letterIndexes != null
				&& letterIndexes.containsKey(letter.toUpperCase()) ? letterIndexes
				.get(letter.toUpperCase()) : -1;
	}
}
