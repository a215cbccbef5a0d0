/*
 * Builds the rows for files waiting to be sent over Wi-Fi, one per LocalMusic item. Every send
 * button shares one click listener from the caller, and each bind stores a FileEntity for the
 * row's file in the button's tag. To show progress, getView looks up the file's TransferProgress
 * by path on the WifiClient created in the constructor. It then sets the button text, its
 * background, the progress bar and the speed text from the state: 1 ready, 2 transferring, 3
 * finished.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.wifi.ap.WifiApBase;
import com.zaltatro.framework.wifi.ap.WifiClient;
import com.zaltatro.framework.wifi.ap.WifiClientFactory;
import com.zaltatro.framework.wifi.transfer.FileEntity;
import com.zaltatro.framework.wifi.transfer.TransferProgress;
import com.zaltatro.resource.R;

public class TransferSendAdapter extends BaseListAdapter<LocalMusic> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * getView casts this to WifiApBase, so the factory must return that type or binding throws
	 * ClassCastException.
	 */
	private WifiClient transferManager;
	/**
	 * One listener for all send buttons; it tells rows apart by the FileEntity in the button's
	 * tag.
	 */
	private View.OnClickListener clickListener;

	public TransferSendAdapter(Context context, View.OnClickListener clickListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.transferManager = WifiClientFactory.createClient(this.context);
		this.clickListener = clickListener;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SendViewHolder holder;

		if (convertView == null) {
			holder = new SendViewHolder();

			convertView = inflater.inflate(R.layout.wifi_transfer_sender_item, null);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.file_title);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.file_progress);
			holder.formatText = (TextView) convertView
					.findViewById(R.id.file_format);
			holder.sizeText = (TextView) convertView.findViewById(R.id.file_size);
			holder.speedText = (TextView) convertView.findViewById(R.id.file_transfer_speed);
			holder.sendButton = (Button) convertView
					.findViewById(R.id.file_send);
			// Attached once at inflation, since the listener never changes and only the tag
			// changes per bind.
			holder.sendButton.setOnClickListener(clickListener);

			convertView.setTag(holder);

		} else {
			holder = (SendViewHolder) convertView.getTag();
			// Only state 2 sets progress, so a reused row is reset first to avoid showing another
			// file's progress.
			holder.progressBar.setProgress(0);
		}

		LocalMusic song = getItem(position);
		// If the song, its file info or its extension is null, the rest of the row keeps what the
		// recycled view last showed.
		if (song != null && song.getFileInfo() != null &&song.getFileInfo().getExtension() != null) {
			holder.titleText.setText(song.getSongName());
			holder.formatText.setText(song.getFileInfo().getExtension().toUpperCase());
			if ("m4a".equalsIgnoreCase(song.getFileInfo().getExtension())) {
				holder.sizeText.setText(song.getFileInfo().getSizeText());
			}else{
				holder.sizeText.setText(song.getFileInfo().getSizeText());
			}
			// Speed is cleared on every bind because only state 2 fills it.
			holder.speedText.setText("");

			// A null result means no transfer record exists for this path, so the defaults set
			// below stay in place.
			TransferProgress info = ((WifiApBase) transferManager).getFileByPath(song.getFilePath());
			FileEntity fileEntity = new FileEntity(song.getFilePath(), song.getSongName(), song.getFileInfo().getExtension());
			// The shared listener reads this tag to learn which file the clicked button belongs
			// to.
			holder.sendButton.setTag(fileEntity);
			// The text and skin background are restored on every bind, because states 2 and 3
			// replace them with other text and fixed colors.
			holder.sendButton.setText(R.string.wifi_transfer_init);
			holder.sendButton.setBackgroundDrawable(SkinResources.getButtonBackground(context));
			if(null != info) {
				// state 1: ready, 2: transferring, 3: finished
				if (info.getState() == 1) {
					holder.sendButton.setText(R.string.wifi_transfer_in_progress);
				} else if (info.getState() == 2) {
					holder.sendButton.setText(R.string.wifi_transfer_in_progress);
					// Progress and speed come from the same TransferProgress snapshot, and the
					// speed is shown with a "K/S" suffix.
					holder.progressBar.setProgress(info.getProgress());
					holder.sendButton.setBackgroundColor(0xFF6CB73E);
					holder.speedText.setText(info.getSpeed() + "K/S");
				} else if (info.getState() == 3) {
					holder.sendButton.setText(R.string.wifi_transfer_finished);
					holder.sendButton.setBackgroundColor(0xFF878787);
				}
			}
		}

		return convertView;
	}

	static final class SendViewHolder {
		TextView titleText;
		ProgressBar progressBar;
		TextView speedText;
		TextView formatText;
		TextView sizeText;
		Button sendButton;
	}

}
