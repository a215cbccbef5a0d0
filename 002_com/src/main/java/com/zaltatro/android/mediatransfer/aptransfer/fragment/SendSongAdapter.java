/*
 * Renders each local song as a row in a send list and shows the song's current transfer state.
 * Each row shows the title, the upper-case extension, the size, and the button label, progress and
 * speed taken from the transfer manager's task for the song's file path. The send button carries a
 * FileEntity tag, so the one shared click listener can tell which file a tap belongs to. Rows are
 * recycled through a view holder, and every per-row value is reset before the task state is
 * applied.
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
import com.zaltatro.framework.transfer.core.SIndexBannerProtocol;
import com.zaltatro.framework.transfer.core.TransferManager;
import com.zaltatro.framework.transfer.core.TransferManagerFactory;
import com.zaltatro.framework.transfer.protocol.entity.FileEntity;
import com.zaltatro.framework.transfer.protocol.entity.TransferTaskInfo;
import com.zaltatro.res.R;

public class SendSongAdapter extends BaseListAdapter<LocalMusic> {
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	/**
	 * Comes from TransferManagerFactory and is cast to SIndexBannerProtocol in getView to read
	 * task info, so the instance the factory returns must implement that interface or binding
	 * throws ClassCastException.
	 */
	private TransferManager transferManager;

	/**
	 * The listener passed here is attached once to each send button when its row is inflated, and
	 * it is shared by every row.
	 */
	public SendSongAdapter(Context c, View.OnClickListener clickListener) {
		this.context = c;
		inflater = LayoutInflater.from(context);
		transferManager = TransferManagerFactory.getInstance(context);
		this.clickListener = clickListener;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SendSongViewHolder holder;
		// A row is inflated only when none is recycled, and the holder stored as the view tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			holder = new SendSongViewHolder();
			convertView = inflater.inflate(R.layout.wifi_transfer_sender_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.file_title);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.file_progress);
			holder.formatText = (TextView) convertView.findViewById(R.id.file_format);
			holder.sizeText = (TextView) convertView.findViewById(R.id.file_size);
			holder.speedText = (TextView) convertView.findViewById(R.id.file_transfer_speed);
			holder.sendButton = (Button) convertView.findViewById(R.id.file_send);
			holder.sendButton.setOnClickListener(clickListener);
			convertView.setTag(holder);
		} else {
			holder = (SendSongViewHolder) convertView.getTag();
			// A recycled row may still show the last song's progress, and only state 2 sets the
			// bar again below, so it is zeroed here.
			holder.progressBar.setProgress(0);
		}
		LocalMusic mLocalMusic = (LocalMusic) getItem(position);
		// Rows with no song, no file info or no extension are returned without binding any text.
		if (mLocalMusic == null || mLocalMusic.getFileInfo() == null) {
			return convertView;
		}
		if (mLocalMusic.getFileInfo().getExtension() == null) {
			return convertView;
		}
		holder.titleText.setText(mLocalMusic.getFileName());
		holder.formatText.setText(mLocalMusic.getFileInfo().getExtension().toUpperCase());
		if ("m4a".equalsIgnoreCase(mLocalMusic.getFileInfo().getExtension()))
			holder.sizeText.setText(mLocalMusic.getFileInfo().getFileSizeText());
		else
			holder.sizeText.setText(mLocalMusic.getFileInfo().getFileSizeText());

		// The speed, the button label and the background are reset to their defaults first,
		// because a recycled row may come from a song in another state.
		holder.speedText.setText("");
		// Tasks are looked up by file path, and a null result leaves the button in its initial
		// state.
		TransferTaskInfo info = ((SIndexBannerProtocol) transferManager).getTaskInfo(mLocalMusic.getFilePath());
		FileEntity entity = new FileEntity(mLocalMusic.getFilePath(), mLocalMusic.getFileName(),
				mLocalMusic.getFileInfo().getExtension());
		// The shared click listener reads this tag to find the file to send.
		holder.sendButton.setTag(entity);
		holder.sendButton.setText(R.string.wifi_transfer_init);
		holder.sendButton.setBackgroundDrawable(SkinResources.getCommonButtonDrawable(context));
		// State 1 changes only the label. State 2 also sets progress and speed, so a speed of 120
		// shows "120K/S". State 3 shows the finished label. Any other state keeps the initial
		// label.
		if (info != null) {
			if (info.getState() == 1) {
				holder.sendButton.setText(R.string.wifi_transfer_in_progress);
			} else if (info.getState() == 2) {
				holder.sendButton.setText(R.string.wifi_transfer_in_progress);
				holder.progressBar.setProgress(info.getProgress());
				holder.sendButton.setBackgroundColor(0xff6cb73e);
				holder.speedText.setText(info.getSpeed() + "K/S");
			} else if (info.getState() == 3) {
				holder.sendButton.setText(R.string.wifi_transfer_finished);
				holder.sendButton.setBackgroundColor(0xff878787);
			}
		}
		return convertView;
	}

	static final class SendSongViewHolder {
		TextView titleText, formatText, sizeText, speedText;
		ProgressBar progressBar;
		Button sendButton;
	}

}
