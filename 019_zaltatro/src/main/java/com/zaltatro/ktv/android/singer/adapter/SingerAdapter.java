/*
 * Binds the mixed row list of a SingerIndex, where letter header rows sit between singer rows, and
 * answers which positions are headers and where each letter's header is. setData copies the
 * index's rows into the base ListDataAdapter and keeps its letter-to-position map.
 * isSectionPosition, isEnabled and getPositionForLetter all read that map, and a row counts as a
 * header exactly when its position is one of the map's values.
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
import com.zaltatro.ktv.android.common.adapter.ListDataAdapter;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.singer.index.SingerIndex;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SingerAdapter extends ListDataAdapter<SingerLocal> {

	public LayoutInflater inflater;

	static class ViewHolder {
		TextView title;
		ImageView headImage;
		View letterItem;
		TextView letterText;
		View audioItem;
		View divider;
	}

	private ImageLoader imageLoader;

	private HashMap<String, Integer> letterIndexes;
	/**
	 * Holds only the singer rows from SingerIndex.getSingers(), without headers; the rows shown
	 * come from getItems().
	 */
	private ArrayList<SingerLocal> singers = new ArrayList<SingerLocal>(0);

	public SingerAdapter(Context mContext, ImageLoader imageLoader) {
		super();
		this.inflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = bindView(position, convertView, parent);
		return view;
	}

	private View bindView(int position, View view, final ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused through the ViewHolder tag, and each branch below
		// resets every visibility because one view may show a header and later a singer.
		if (view == null) {
			view = inflater.inflate(
					R.layout.ktv_singer_list_sort_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) view
					.findViewById(R.id.title);
			holder.headImage = (ImageView) view
					.findViewById(R.id.headimg);
			holder.letterItem = view.findViewById(R.id.letter_item);
			holder.letterText = (TextView) view.findViewById(R.id.letter_text);
			holder.audioItem = view.findViewById(R.id.audio_item);
			holder.divider=view.findViewById(R.id.divider);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		int audioSelectedPos = position;
		if (audioSelectedPos < getCount()){
			if(isSectionPosition(position)){
				holder.letterItem.setVisibility(View.VISIBLE);
				holder.audioItem.setVisibility(View.GONE);
				// A header row's singerName is its group key, shown upper-cased.
				holder.letterText.setText(getItem(position).singerName.toUpperCase());
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.letterItem.setVisibility(View.GONE);
				holder.audioItem.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.VISIBLE);
				SingerLocal singer = getItem(audioSelectedPos);
				holder.title.setText(singer.singerName);
				// Without an image name or a loader, the default head is set explicitly, so a
				// reused row does not keep another singer's picture.
				if (!TextUtils.isEmpty(singer.singerImage) && imageLoader != null) {
					String url = UrlUtils.getSingerAvatarUrl(singer.singerImage);
					imageLoader.a(url, holder.headImage, R.drawable.ktv_square_default_head);
				} else {
					holder.headImage.setImageResource(R.drawable.ktv_square_default_head);
				}
			}
		}
		return view;
	}

	/**
	 * Header positions in ascending order, rebuilt by each setData.
	 */
	private ArrayList<Integer> sortedIndexes = new ArrayList<Integer>(0);

	@Override
	public void clear() {
		// Uses the same monitor as the synchronized setData, which calls this method while already
		// holding the lock.
		synchronized (this) {
			super.clear();
			singers.clear();
			if (letterIndexes != null) {
				letterIndexes.clear();
			}
		}
	}

	public synchronized void setData(SingerIndex singerIndex) {
		if (singerIndex != null) {
			clear();
			singers.clear();
			sortedIndexes.clear();
			if ( singerIndex.getSingers() != null) {
				singers.addAll(singerIndex.getSingers());
			}
			if (singerIndex.getItems() != null) {
				addItems(singerIndex.getItems());
			}
			letterIndexes = singerIndex.getLetterIndexes();
			if (letterIndexes != null) {
				sortedIndexes.addAll(letterIndexes.values());
			}
			Collections.sort(sortedIndexes);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionPosition(position);
	}
	
	public boolean isSectionPosition(int position){
		// containsValue checks every stored header position, so the cost grows with the number of
		// letter groups.
		return letterIndexes != null && letterIndexes.containsValue(position);
	}

	public int getPositionForLetter(String letter) {
		// The letter is upper-cased before the lookup, so "a" finds the "A" header, and characters
		// without case such as "热" are looked up unchanged; the result is -1 when no map is set or
		// the letter is absent.
		int index = letterIndexes != null
				&& letterIndexes.containsKey(letter.toUpperCase()) ? letterIndexes
				.get(letter.toUpperCase())
				: -1;
		return index;
	}
}
