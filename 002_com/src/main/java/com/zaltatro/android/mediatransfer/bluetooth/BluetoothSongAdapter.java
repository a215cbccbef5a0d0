/*
 * Binds local songs to checkable rows for the Bluetooth send screen. Each row's checkbox state is
 * read from SelectionManager by position, and the box is tagged with its position. getSelectedIds
 * and getSelectedPositions return every item's id and position in list order, and the activity's
 * select-all passes these to SelectionManager. The constructor records the index of the first song
 * that PlaybackServiceBridge matches against its current song.
 */
package com.zaltatro.android.mediatransfer.bluetooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.bridge.PlaybackServiceBridge;
import com.zaltatro.android.mediatransfer.playback.SelectionManager;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.res.R;

import java.util.ArrayList;

public class BluetoothSongAdapter extends BaseListAdapter<LocalMusic> {
	private Context context;
	public LayoutInflater inflater;
	/**
	 * This stays 0 for a null or empty list, for net play, or when no song matches.
	 */
	private int defaultPosition;
	private View.OnClickListener selectClickListener;
	/**
	 * The three labels are read from resources once, in the constructor.
	 */
	private final String lowQualityLabel, highQualityLabel, highestQualityLabel;

	public BluetoothSongAdapter(Context c, ArrayList<LocalMusic> audios, View.OnClickListener selectClickListener) {
		super(audios);
		this.context = c;
		highQualityLabel = c.getString(R.string.high_quality);
		lowQualityLabel = c.getString(R.string.low_quality);
		highestQualityLabel = c.getString(R.string.highest_quality);
		this.selectClickListener = selectClickListener;
		if (audios == null || audios.size() <= 0 || PlaybackServiceBridge.isNetPlay())
			defaultPosition = 0;
		else {
			int len = audios.size();
			for (int i = 0; i < len; i++) {
				if (PlaybackServiceBridge.compareSongWithMusicHash(audios.get(i))) {
					defaultPosition = i;
					break;
				}
			}
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The audio id is returned here, so the id given to item-click listeners matches the ids that
	 * the select paths store in SelectionManager.
	 */
	@Override
	public long getItemId(int position) {
		return ((LocalMusic) getItem(position)).getAudioId();
	}

	static class AudioViewHolder {
		ImageView icon;
		TextView extNameText;
		TextView titleText;
		CheckBox checkBox;
		TextView sizeText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AudioViewHolder cache;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.editmode_audio_list_item, null);
			cache = new AudioViewHolder();
			cache.icon = (ImageView) convertView.findViewById(R.id.audio_item_icon);
			cache.extNameText = (TextView) convertView.findViewById(R.id.ext_name);
			cache.titleText = (TextView) convertView.findViewById(R.id.line1);
			cache.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			cache.sizeText = (TextView) convertView.findViewById(R.id.song_size);
			convertView.setTag(cache);
		} else
			cache = (AudioViewHolder) convertView.getTag();
		LocalMusic audio = (LocalMusic) getItem(position);
		cache.titleText.setText(audio.getDisplayName());
		// The check state is applied on every bind, so a recycled row shows this position's
		// selection and not the last song's.
		cache.checkBox.setChecked(SelectionManager.isSelected(position));
		// The activity's onClick reads this tag back as an Integer position.
		cache.checkBox.setTag(position);
		cache.extNameText.setText(audio.getFileInfo().getExtension());
		if ("m4a".equalsIgnoreCase(audio.getFileInfo().getExtension()))
			cache.sizeText.setText(audio.getFileInfo().getFileSizeText());
		else
			cache.sizeText.setText(audio.getFileInfo().getFileSizeText());
		// 更新文字颜色
		cache.titleText.setTextColor(SkinManager.getPrimaryTextColor());
		cache.icon.setVisibility(View.VISIBLE);
		cache.icon.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * This returns the id of every item, not just the selected ones, in list order and paired by
	 * index with getSelectedPositions. For example, songs with ids 7, 9 and 12 give {7, 9, 12}.
	 */
	public long[] getSelectedIds() {
		long[] ids = new long[getItems().size()];
		for (int i = 0; i < getItems().size(); i++)
			ids[i] = ((LocalMusic) getItems().get(i)).getAudioId();
		return ids;
	}

	/**
	 * Every index is returned, so three songs give {0, 1, 2}.
	 */
	public int[] getSelectedPositions() {
		int[] positions = new int[getItems().size()];
		for (int i = 0; i < getItems().size(); i++)
			positions[i] = i;
		return positions;
	}
}
