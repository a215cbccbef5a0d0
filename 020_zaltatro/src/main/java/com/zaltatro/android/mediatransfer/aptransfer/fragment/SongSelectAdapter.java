/*
 * Builds the rows of a song-picking list from LocalMusic items. Each row shows the name, the size
 * text and a check icon. The caller owns the two collections passed in, and getView and isEnabled
 * only read them. A song whose id is in selectedIds is drawn with the "can not check" icon and its
 * state text, and it is disabled. Any other row shows the checked icon only when its position is
 * in checkedIndexes. The caller must update those collections and refresh the list for a change to
 * appear.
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
import com.zaltatro.resource.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * wifi传输---添加歌曲列表适配器
 */
public class SongSelectAdapter extends BaseListAdapter<LocalMusic> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Row positions, not song ids, so they must match the current item order.
	 */
	private ArrayList<Integer> checkedIndexes;
	/**
	 * Song ids that take precedence over checkedIndexes, both for drawing a row and for enabling
	 * it.
	 */
	private HashSet<Long> selectedIds;

	public SongSelectAdapter(Context context, ArrayList<Integer> indexs,
			HashSet<Long> ids) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.checkedIndexes = indexs;
		this.selectedIds = ids;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SongViewHolder holder;

		if (convertView == null) {
			holder = new SongViewHolder();

			convertView = inflater.inflate(R.layout.kg_wifi_transfer_select_song_adapter, null);

			holder.songName = (TextView) convertView
					.findViewById(R.id.song_name);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.song_size);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.check_song);
			holder.stateText = (TextView) convertView.findViewById(R.id.state);

			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (SongViewHolder) convertView.getTag();
		}

		LocalMusic mLocalMusic = (LocalMusic) (getItem(position));
		holder.songName.setText(mLocalMusic.getDisplayName());
		if ("m4a".equalsIgnoreCase(mLocalMusic.getFileInfo().getExtension())) {
			holder.sizeText.setText( mLocalMusic.getFileInfo().getSizeText());
		}else{
			holder.sizeText.setText(mLocalMusic.getFileInfo().getSizeText());
		}
		// Rows in selectedIds are checked first, so a position that also sits in checkedIndexes
		// still shows as not checkable.
		if (selectedIds.contains(mLocalMusic.getSongId())) {
			holder.checkIcon.setImageResource(R.drawable.kg_translate_can_not_checked);
			holder.stateText.setVisibility(View.VISIBLE);
		} else {
			if (checkedIndexes.contains(position)) {
				holder.checkIcon.setImageResource(R.drawable.kg_translate_checked);
			} else {
				// Resource 0 clears the image, so a recycled row never keeps a check icon left
				// over from another song.
				holder.checkIcon.setImageResource(0);
			}
			holder.stateText.setVisibility(View.GONE);
		}
		return convertView;
	}

	static final class SongViewHolder {
		TextView songName;
		TextView sizeText;
		ImageView checkIcon;
		TextView stateText;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row instead of treating every
		// row as clickable.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// A disabled row cannot be clicked, which keeps songs in selectedIds from being picked.
		if (selectedIds.contains(((LocalMusic) (getItem(position))).getSongId())) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

}
