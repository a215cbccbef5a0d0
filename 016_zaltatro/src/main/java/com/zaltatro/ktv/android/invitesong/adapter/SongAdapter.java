/*
 * Lists invite songs, each row showing the song name, singer and formatted file size, with an
 * arrow that expands a delete panel. selectedPosition marks the single expanded row, with -1 for
 * none. Tapping an arrow toggles that row and rebinds the list. The delete button hands the row's
 * song to OnSongDeleteListener. Removal through removeItem or replaceSong collapses the expansion
 * before the row is removed.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

public class SongAdapter extends BaseItemAdapter {

	/**
	 * -1 means no row is expanded; at most one row is expanded at a time.
	 */
	private int selectedPosition = -1;

	private Drawable upArrowIcon;

	private Drawable downArrowIcon;

	private OnSongDeleteListener deleteListener;

	/**
	 * Removal is routed through replaceSong so the expansion resets; the cast throws
	 * ClassCastException for anything that is not a CanSingSong.
	 */
	@Override
	public void removeItem(Object object) {
		replaceSong((CanSingSong) object);
	}
	
	public SongAdapter(Context context) {
		super(context);
		// Both arrows are loaded once here and shared by every row.
		upArrowIcon = loadUpArrow();
		downArrowIcon = loadDownArrow();
	}

	public void clearSelection() {
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	private Drawable loadDownArrow() {
		Drawable icon = context.getResources().getDrawable(R.drawable.ktv_list_item_more_down);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		return icon;
	}

	private Drawable loadUpArrow() {
		Drawable icon = context.getResources().getDrawable(R.drawable.ktv_list_item_more_up);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		return icon;
	}

	@Override
	public int[] getViewIds(int type) {
		return new int[] { R.id.ktv_song_name, R.id.ktv_singer_name, R.id.ktv_file_size, R.id.ktv_select_btn,
				R.id.ktv_file_size_split, R.id.ktv_select_song_item_right_img, R.id.ktv_select_song_item_delete_layout,
				R.id.ktv_select_song_item_delete_btn };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int type) {
		return inflater.inflate(R.layout.ktv_invite_search_song_item, null);
	}

	@Override
	public void bindItemView(final int position, View convertView, ViewHolder viewHolder) {
		final CanSingSong song = (CanSingSong) getItemAt(position);
		TextView tvSongName = (TextView) viewHolder.findView(R.id.ktv_song_name);
		TextView tvSingerName = (TextView) viewHolder.findView(R.id.ktv_singer_name);
		TextView tvFileSize = (TextView) viewHolder.findView(R.id.ktv_file_size);

		tvSongName.setText(song.getSongName());
		tvSingerName.setText(song.getSingerName());
		View view = (View) viewHolder.findView(R.id.ktv_file_size_split);

		// The size label shows only when a positive size exists.
		if (song.getFileSize() <= 0) {
			tvFileSize.setVisibility(View.GONE);
		} else {
			tvFileSize.setVisibility(View.VISIBLE);
			tvFileSize.setText(CountFormatter.format(song.getFileSize()));
		}

		// Singer visibility follows the singer name.
		if (TextUtils.isEmpty(song.getSingerName())) {
			tvSingerName.setVisibility(View.GONE);
		} else {
			tvSingerName.setVisibility(View.VISIBLE);
		}

		// The separator shows only when there is a song name and a positive size; for example, a
		// size of 0 hides both the size label and the separator.
		if (TextUtils.isEmpty(song.getSongName()) || song.getFileSize() <= 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}

		((Button) viewHolder.findView(R.id.ktv_select_btn)).setVisibility(View.GONE);

		final ImageView rightImg = (ImageView) viewHolder.findView(R.id.ktv_select_song_item_right_img);
		Button delBtn = (Button) viewHolder.findView(R.id.ktv_select_song_item_delete_btn);
		View delLayout = (View) viewHolder.findView(R.id.ktv_select_song_item_delete_layout);

		rightImg.setVisibility(View.VISIBLE);
		// Each bind captures its own position. For example, tapping row 3 while row 1 is expanded
		// sets selectedPosition to 3, and the rebind collapses row 1.
		final int currentPosition = position;
		rightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果点击同一个
				if (selectedPosition == currentPosition) {
					selectedPosition = -1;
				} else {
					selectedPosition = currentPosition;
					// The statistics event is sent only when a row expands, not when it collapses.
					KtvStatistics.onEvent(context, "ktv_click_invitesing_setsong_unfold");
				}
				notifyDataSetChanged();
			}
		});

		// The delete click listener is attached only while the row is expanded, and the row then
		// shows the up arrow.
		if (position == selectedPosition) {
			delLayout.setVisibility(View.VISIBLE);
			rightImg.setImageDrawable(upArrowIcon);
			delBtn.setOnClickListener(new BaseClickListener() {

				@Override
				protected void onViewClick(View view) {
					if (deleteListener != null) {
						deleteListener.onDelete(song);
					}
				}
			});
		} else {
			delLayout.setVisibility(View.GONE);
			rightImg.setImageDrawable(downArrowIcon);
		}
	}

	/**
	 * The reset comes first so that a stale index cannot expand another row. For example, when
	 * expanded row 2 is deleted, the old row 3 moves to index 2 and would otherwise appear
	 * expanded.
	 */
	public void replaceSong(CanSingSong song) {
		selectedPosition = -1;
		// The superclass method is called directly; calling this class's removeItem would loop
		// back into replaceSong.
		super.removeItem(song);
	}

	public void setDeleteListener(OnSongDeleteListener onItemClick) {
		this.deleteListener = onItemClick;
	}

	public interface OnSongDeleteListener {

		void onDelete(CanSingSong song);
	}
}
