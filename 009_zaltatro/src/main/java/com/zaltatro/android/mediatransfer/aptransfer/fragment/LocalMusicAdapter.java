/*
 * Binds each LocalMusic to a row that shows its title, its file extension in upper case and its
 * size text. Over this it lays the transfer status that the hotspot controller holds for the
 * song's file path. The status chooses the icon drawable, in a night or normal variant taken from
 * the current skin. For state 2 it also fills the progress bar and the speed text. The row's
 * TransferProgress, or null, is stored as the action view's tag, so the shared click listener can
 * tell which transfer was tapped.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinMode;
import com.zaltatro.framework.wifi.ap.MobileHotspot;
import com.zaltatro.framework.wifi.ap.WifiApBase;
import com.zaltatro.framework.wifi.ap.WifiApManager;
import com.zaltatro.framework.wifi.transfer.TransferProgress;

import java.util.List;

public class LocalMusicAdapter extends BaseListAdapter<LocalMusic> {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Fetched once in the constructor. getView casts it to WifiApBase to look up transfer records
	 * by file path.
	 */
	MobileHotspot transferController;
	private OnClickListener clickListener;

	public LocalMusicAdapter(Context context, List<LocalMusic> songs,
			OnClickListener clickListener) {
		super(songs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		transferController = WifiApManager.getHotspot(this.context);
		this.clickListener = clickListener;
	}

	@Override
	public long getItemId(int positiontion) {
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.wifi_send_item, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_item_title);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_progress_bar);
			viewHolder.formatView = (TextView) convertView
					.findViewById(R.id.tv_item_format);
			viewHolder.sizeView = (TextView) convertView
					.findViewById(R.id.tv_item_size);
			viewHolder.speedView = (TextView) convertView
					.findViewById(R.id.tv_item_speed);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_item_icon);
			viewHolder.actionView = convertView
					.findViewById(R.id.fl_item_action);
			// The listener is attached only when a row is inflated, and recycled rows keep it. The
			// tag set further down is the only per-song data the listener receives.
			viewHolder.actionView.setOnClickListener(clickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Reset on reuse because only state 2 sets the progress again. Without this, a
			// recycled row would show the previous song's progress.
			viewHolder.progressBar.setProgress(0);
		}
		LocalMusic song = (LocalMusic) getItem(position);
		// A null item leaves a recycled row showing whatever it was last bound to.
		if (song != null) {
			viewHolder.titleView.setText(song.getDisplayName());
			viewHolder.formatView.setText(song.getKgFile().getExtension()
					.toUpperCase());
			viewHolder.sizeView.setText(song.getKgFile().getFileSizeText());
			// Cleared for every song and filled again only in state 2.
			viewHolder.speedView.setText("");
			// Returns null when the song has no transfer record. The icon and tag are then
			// cleared.
			TransferProgress info = ((WifiApBase) transferController).getFileByPath(song.getFilePath());
			SkinMode currentSkin = SkinManager.getSkinType();
			if (info != null) {
				// States 1 and 2 share the wait drawable. State 2 also shows progress and speed,
				// so a speed of 120 reads "120K/S". Any other non-null state keeps the icon
				// background from the row's previous binding.
				if (info.getState() == 1) {
					if(currentSkin == SkinMode.NIGHT){
						viewHolder.iconView.setBackgroundResource(R.drawable.transfer_night_wait);
					}else{
						viewHolder.iconView.setBackgroundResource(R.drawable.transfer_wait);
					}
				} else if (info.getState() == 2) {
					if(currentSkin == SkinMode.NIGHT){
						viewHolder.iconView.setBackgroundResource(R.drawable.transfer_night_wait);
					}else{
						viewHolder.iconView.setBackgroundResource(R.drawable.transfer_wait);
					}
					viewHolder.progressBar.setProgress(info.getProgress());
					viewHolder.speedView.setText(info.getSpeed() + "K/S");
				} else if (info.getState() == 3) {
					if(currentSkin == SkinMode.NIGHT){
						viewHolder.iconView.setBackgroundResource(R.drawable.transfer_night_finish);
					}else{
						viewHolder.iconView.setBackgroundResource(R.drawable.transfer_finish);
					}
				}
				viewHolder.actionView.setTag(info);
			} else {
				viewHolder.iconView.setBackgroundResource(0);
				viewHolder.actionView.setTag(null);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views. It is stored as the convertView tag, so each lookup runs once
	 * per inflated row.
	 */
	static final class ViewHolder {
		TextView titleView;
		ProgressBar progressBar;
		TextView formatView;
		TextView sizeView;
		TextView speedView;
		ImageView iconView;
		View actionView;
	}
}
