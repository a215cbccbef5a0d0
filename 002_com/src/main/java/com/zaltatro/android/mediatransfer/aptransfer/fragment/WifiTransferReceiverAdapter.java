/*
 * Renders each song row of the Wi-Fi receive list: title, upper-cased extension and formatted size
 * come from the LocalMusic item, while the status icon, progress bar and speed come from the
 * transfer service's progress entry looked up by the song's transfer key. Rows are recycled
 * through a view holder kept in the row's tag. Every remove button shares the one click listener
 * passed to the constructor and tells rows apart by the TransferProgress stored in its tag. Since
 * progress is read fresh in getView, the owner refreshes the list by calling notifyDataSetChanged.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinMode;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.transfer.data.bean.TransferProgress;
import com.zaltatro.framework.transfer.wifi.SIndexBannerProtocol;
import com.zaltatro.framework.transfer.wifi.TransferHelper;
import com.zaltatro.framework.transfer.wifi.TransferService;
import com.zaltatro.resources.R;

import java.util.List;

public class WifiTransferReceiverAdapter extends BaseListAdapter<LocalMusic> {
	
	/**
	 * Fetched once in the constructor; getView casts it to SIndexBannerProtocol, so the service
	 * returned must implement that interface or the cast throws.
	 */
	TransferService transferService ;
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Attached once to each newly inflated row's remove button; the same instance serves every
	 * row.
	 */
	private View.OnClickListener itemClickListener;

	public WifiTransferReceiverAdapter(Context context, List<LocalMusic> kgSongs, View.OnClickListener listener) {
		super(kgSongs);
		
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		this.transferService = TransferHelper.getService(this.context);
		
		this.itemClickListener = listener;
	}
	
	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so rows are told apart by position and by the remove
		// button's tag, not by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ReceiverViewHolder holder;
		
		if (convertView == null) {
			holder = new ReceiverViewHolder();
			convertView = inflater.inflate(R.layout.wifi_transfer_receiver_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.file_title);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.file_progress);
			holder.formatView = (TextView) convertView.findViewById(R.id.file_format);
			holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
			holder.speedView = (TextView) convertView.findViewById(R.id.file_transfer_speed);
			holder.iconView = (ImageView) convertView.findViewById(R.id.receive_item_icon);
			holder.removeButton = convertView.findViewById(R.id.wifi_receive_remove);
			
			// Set only when a row is created, because the listener is shared; the per-row data it
			// needs arrives through the tag set further down.
			holder.removeButton.setOnClickListener(itemClickListener);
			
			convertView.setTag(holder);
		} else {
			holder = (ReceiverViewHolder) convertView.getTag();
			// Only status 2 sets the progress, so a reused row is reset first; otherwise it would
			// show the previous song's percentage.
			holder.progressBar.setProgress(0);
		}
		
		LocalMusic song = (LocalMusic) getItem(position);
		if (song != null) {
			holder.titleView.setText(song.getDisplayName());
			// Upper-cases the extension for display, e.g. "mp3" becomes "MP3".
			holder.formatView.setText(song.getFileInfo().getExtension().toUpperCase());
			holder.sizeView.setText(song.getFileInfo().getFormattedSize());
			
			// Cleared on every bind because only the transferring status writes a speed.
			holder.speedView.setText("");
			
			// Looked up on every getView call. With no progress entry, the icon and the remove
			// button's tag are cleared.
			TransferProgress info = ((SIndexBannerProtocol) transferService).getProgress(song.getTransferKey());
			// The SECONDARY skin picks the drawables ending in "_1"; any other mode uses the plain
			// ones.
			SkinMode color = SkinManager.getSkinMode();
			
			if (info != null) {
				// 1: waiting, 2: transferring, 3: finished
				if (info.getStatus() == 1) {
					if(color == SkinMode.SECONDARY){
						holder.iconView.setBackgroundResource(R.drawable.skin_image_wifi_receive_item_in_progress_1);
					} else {
						holder.iconView.setBackgroundResource(R.drawable.skin_image_wifi_receive_item_in_progress);
					}
				} else if (info.getStatus() == 2) {
					if(color == SkinMode.SECONDARY){
						holder.iconView.setBackgroundResource(R.drawable.skin_image_wifi_receive_item_in_progress_1);
					} else {
						holder.iconView.setBackgroundResource(R.drawable.skin_image_wifi_receive_item_in_progress);
					}
					
					holder.progressBar.setProgress(info.getProgress());
					// The speed is shown with a fixed "K/S" suffix, e.g. 120 shows "120K/S".
					holder.speedView.setText(info.getSpeed() + "K/S");
				} else if (info.getStatus() == 3) {
					if(color == SkinMode.SECONDARY){
						holder.iconView.setBackgroundResource(R.drawable.skin_image_wifi_receive_item_finished_1);
					} else {
						holder.iconView.setBackgroundResource(R.drawable.skin_image_wifi_receive_item_finished);
					}
				}
				
				// The remove handler gets its item from this tag. A row whose song has no progress
				// entry gets a null tag.
				holder.removeButton.setTag(info);
			} else {
				holder.iconView.setBackgroundResource(0);
				holder.removeButton.setTag(null);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	final static class ReceiverViewHolder {
		TextView titleView;
		ProgressBar progressBar;
		TextView formatView;
		TextView sizeView;
		TextView speedView;
		ImageView iconView;
		View removeButton;
	}

}
