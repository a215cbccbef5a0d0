/*
 * Binds songs to list rows showing name, size, a checkbox and a state label for choosing songs to
 * send. The caller passes in both the list of checked positions and the set of already transferred
 * file ids; the adapter keeps those references and reads them in every getView and isEnabled call,
 * so edits made by the caller show on the next redraw. Rows whose file id is in the set are
 * disabled and show the state label.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.module.ringtone.RingtoneSong;
import com.zaltatro.common.skinpro.widget.SkinCustomCheckbox;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.mediatransfer.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 歌曲发送选择界面的歌曲适配器
 * 
 */
public class SongSelectAdapter extends AbstractKGAdapter<RingtoneSong> {

	/**
	 * Checked rows by list position, not by file id; contains boxes the int and scans the list.
	 */
	private ArrayList<Integer> selectedPositions;
	private Context context;
	/**
	 * File ids of songs already sent, checked by getView and isEnabled.
	 */
	private HashSet<Long> transferredIds;
	private LayoutInflater inflater;

	public SongSelectAdapter(Context context, ArrayList<Integer> positions, HashSet<Long> ids) {
		this.context = context;
		inflater=LayoutInflater.from(context);
		selectedPositions = positions;
		transferredIds = ids;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongItemHolder holder;
		if (convertView == null) {
			holder = new SongItemHolder();
			convertView = inflater.inflate(R.layout.kg_wifi_transfer_select_song_adapter,
					null);
			holder.nameView = (TextView) convertView.findViewById(R.id.song_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.song_size);
			holder.checkBox = (SkinCustomCheckbox) convertView.findViewById(R.id.check_song);
			holder.stateView = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		} else {
			holder = (SongItemHolder) convertView.getTag();
		}
		// getItem returns Object, so the row's song is cast back to RingtoneSong.
		RingtoneSong song = (RingtoneSong) getItem(position);
		holder.nameView.setText(song.getDisplayName());
		if ("m4a".equalsIgnoreCase(song.getFileInfo().getExtension())) {
			holder.sizeView.setText(song.getFileInfo().getSizeText());
		} else {
			holder.sizeView.setText(song.getFileInfo().getSizeText());
		}
		// Both branches set the checkbox enabled state and the label visibility, so a recycled row
		// never keeps state from the song it showed before.
		if (transferredIds.contains(song.getFileId())) {
			holder.checkBox.setIsNotCheck(true);
			holder.checkBox.setEnabled(false);
			holder.stateView.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setEnabled(true);
			// A transferred song is never shown checked even if its position is in the list,
			// because this branch is skipped.
			if (selectedPositions.contains(position)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}	
			holder.stateView.setVisibility(View.GONE);
		}
		return convertView;
	}

	static final class SongItemHolder {
		TextView nameView;
		TextView sizeView;
		SkinCustomCheckbox checkBox;
		TextView stateView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		RingtoneSong song = (RingtoneSong) getItem(position);
		if (transferredIds.contains(song.getFileId())) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	public RingtoneSong[] getSongs() {
		return null;
	}

	@Override
	public Object[] getDatasOfArray() {
		return getSongs();
	}
	
}
