/*
 * Shows local LocalSongInfo songs, one row each with the name, a relative creation time, a
 * duration and a skinned button. The three overrides supply the cached view ids, the row layout
 * and the binding. A button tap passes that row's song to LocalSongClickListener.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

public class LocalSongAdapter extends BaseItemAdapter<LocalSongInfo> {
	private LocalSongClickListener onItemClickListener;

	public LocalSongAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getViewIds(int position) {
		// These are the ids the holder caches for every row; bindItemView looks up each of them.
		return new int[] { R.id.ktv_song_name, R.id.ktv_localsong_create_time, R.id.ktv_localsong_song_time,
				R.id.ktv_give_btn };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_invite_random_song_select_song_tiem, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder holder) {
		// A null item skips binding entirely, leaving the row's views as they already were.
		final LocalSongInfo song = getItemAt(position);
		if (song != null) {
			TextView songNameTextView = (TextView) holder.findView(R.id.ktv_song_name);//歌名
			TextView timeTextView = (TextView) holder.findView(R.id.ktv_localsong_create_time);//创建时间
			TextView songTimeTextView = (TextView) holder.findView(R.id.ktv_localsong_song_time);//歌曲时长
			Button restSetBtn = (Button) holder.findView(R.id.ktv_give_btn);//点歌按钮
			songNameTextView.setText(song.getSongName());
			timeTextView.setText(TimeUtils.formatRelativeTime(song.getCreateTime()));
			songTimeTextView.setText(TimeUtils.formatChineseDuration(song.getSongTime()));
			restSetBtn.setBackgroundDrawable(SkinResources.getButtonBackground(context));
			restSetBtn.setTextColor(SkinResources.getButtonTextColor(context));
			// The handler captures this row's song; with no listener set, the tap does nothing.
			restSetBtn.setOnClickListener(new BaseClickListener() {
				@Override
				protected void onViewClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onSongClick(song);
					}
				}
			});
		}
	}

	/**
	 * Can be set after rows are bound, because each handler reads this field at click time.
	 */
	public void setOnItemClickListener(LocalSongClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface LocalSongClickListener {
		public void onSongClick(LocalSongInfo song);
	}
}
