/*
 * Binds local songs to rows in a pick list that show the name, the formatted size and one of three
 * marks. A song whose file id is in disabledIds gets the cannot-check icon and visible state text.
 * A position in checkedPositions gets the checked icon, and any other row gets no icon. Disabled
 * rows also report themselves as not enabled, so the ListView ignores taps on them. Both
 * collections are kept by reference from the caller, so changes made there show on the next bind.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.res.R;

import java.util.ArrayList;
import java.util.HashSet;

public class SelectSongAdapter extends BaseListAdapter<LocalMusic> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * These file ids cannot be picked. They are checked before checkedPositions, so a disabled
	 * song never shows as checked.
	 */
	private HashSet<Long> disabledIds;
	/**
	 * This holds row positions as Integers. contains(position) autoboxes the int and matches by
	 * value.
	 */
	private ArrayList<Integer> checkedPositions;

	public SelectSongAdapter(Context c, ArrayList<Integer> audioIds, HashSet<Long> disabledIds) {
		this.context = c;
		inflater = LayoutInflater.from(context);
		this.checkedPositions = audioIds;
		this.disabledIds = disabledIds;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SelectSongViewHolder holder;
		if (convertView == null) {
			holder = new SelectSongViewHolder();
			convertView = inflater.inflate(R.layout.kg_wifi_transfer_select_song_adapter, null);
			holder.songName = (TextView) convertView.findViewById(R.id.song_name);
			holder.sizeText = (TextView) convertView.findViewById(R.id.song_size);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_song);
			holder.stateText = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		} else {
			holder = (SelectSongViewHolder) convertView.getTag();
		}
		LocalMusic mLocalMusic = getItem(position);
		holder.songName.setText(mLocalMusic.getDisplayName());
		// Formatter turns the byte count into a size string for the context's locale.
		if ("m4a".equalsIgnoreCase(mLocalMusic.getKGFile().getExtension()))
			holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, mLocalMusic.getKGFile().getFileSize()));
		else
			holder.sizeText.setText(android.text.format.Formatter.formatFileSize(context, mLocalMusic.getKGFile().getFileSize()));
		// A disabled row is matched by file id, while a checked row is matched by position.
		if (disabledIds.contains(mLocalMusic.getFileId())) {
			holder.checkIcon.setImageResource(R.drawable.kg_translate_can_not_checked);
			holder.stateText.setVisibility(View.VISIBLE);
		} else if (checkedPositions.contains(position)) {
			holder.checkIcon.setImageResource(R.drawable.kg_translate_checked);
			holder.stateText.setVisibility(View.GONE);
		} else {
			// Resource 0 clears the image, so a recycled row loses its old mark.
			holder.checkIcon.setImageResource(0);
			holder.stateText.setVisibility(View.GONE);
		}
		return convertView;
	}

	static final class SelectSongViewHolder {
		TextView songName, sizeText;
		ImageView checkIcon;
		TextView stateText;
	}

	/**
	 * Returning false makes the ListView ask isEnabled row by row, which the disabled rows need.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// A row is clickable only when its file id is not disabled and the base adapter also
		// enables it.
		return !disabledIds.contains(getItem(position).getFileId()) && super.isEnabled(position);
	}

}
