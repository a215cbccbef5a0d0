/*
 * Renders preset songs as rows showing a "singer-song" name, a play count, an optional hot or
 * original badge and two buttons. setSongs and setContext must be called before the adapter is
 * shown, because getCount reads the list and getBadgeDrawable loads drawables through the context.
 * Both buttons share one click listener and carry the row position as their tag, so the listener
 * can read the tag and look the song up with getSong.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.PresetSong;
import com.zaltatro.fanxing.util.ViewFinder;

import java.util.List;

public class PresetSongAdapter extends BaseAdapter {
	/**
	 * Stays null until setSongs is called, and getCount dereferences it.
	 */
	private List<PresetSong> songs = null;
	private View.OnClickListener clickListener;
	private Context context;


	public Object getItem(int arg0) {
		return getSong(arg0);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setSongs(List<PresetSong> songs) {
		this.songs = songs;
	}


	public int getCount() {
		return songs.size();
	}

	public PresetSong getSong(int index) {
		return songs.get(index);
	}


	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fx_song_preset_item_layout, parent, false);
		}
		TextView songTV = (TextView) ViewFinder.find(convertView,
				R.id.fx_song_preset_item_songname);
		TextView songBtn = (TextView) ViewFinder.find(convertView,
				R.id.fx_song_preset_item_btn);
		TextView mvBtn = (TextView) ViewFinder.find(convertView,
				R.id.fx_mv_preset_item_btn);
		TextView times = (TextView) ViewFinder.find(convertView,
				R.id.fx_song_preset_item_song_times);
		PresetSong song = getSong(position);
		if (song != null) {
			// For example, singer "A" and song "B" give "A-B", while an empty or null singer gives
			// just "B".
			String songName = (TextUtils.isEmpty(song.singerName) ? ""
					: song.singerName + "-") + song.songName;
			// Only the first space is removed, so " B" becomes "B" but two leading spaces leave
			// one.
			if(songName.startsWith(" ")){
				songName = songName.replaceFirst(" ", "");
			}
			// Clears a badge left on a recycled row before deciding whether this song needs one.
			songTV.setCompoundDrawables(null, null, null, null);
			songTV.setText(songName);
			int time = song.playCount;
			// A negative count is shown as 0 in the "ordered N times" text.
			if (time < 0) {
				time = 0;
			}
			times.setVisibility(View.VISIBLE);
			times.setText("已点" + time + "次");

			Drawable icon = getBadgeDrawable(song);
			if (icon != null) {
				songTV.setCompoundDrawables(null, null, icon, null);
			}
			songBtn.setOnClickListener(clickListener);
			mvBtn.setOnClickListener(clickListener);
			// The tag is set on every bind because a recycled view may now stand for a different
			// position.
			songBtn.setTag(position);
			mvBtn.setTag(position);
		}
		return convertView;
	}

	public void setClickListener(View.OnClickListener mClickListener) {
		this.clickListener = mClickListener;
	}

	/**
	 * Hot takes precedence, so a song with both flags set to 1 gets only the hot badge. Bounds are
	 * set to the drawable's minimum size because setCompoundDrawables draws only within bounds
	 * already set. Returns null when neither flag is 1.
	 */
	public Drawable getBadgeDrawable(PresetSong song) {
		Drawable icon = null;
		if (song.isHot == 1) {
			icon = context.getResources().getDrawable(R.drawable.fx_song_hot);
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
		} else if (song.isOriginal == 1) {
			icon = context.getResources().getDrawable(R.drawable.fx_song_ori);
			icon.setBounds(0, 0, icon.getMinimumWidth(),
					icon.getMinimumHeight());
		}
		return icon;
	}
}
