/*
 * Renders transfer-history rows for PcMusic items. Each row's numeric state picks the direction
 * icon, a status text, the progress bar and which action areas are visible. Clicks on a row's play
 * area and cancel area go to the Callback supplied at construction. The play/stop icon follows
 * both selectedPosition and callback.isPlaying(). This adapter never changes selectedPosition
 * itself; it changes only through setSelectedPosition, so the caller must set it and refresh the
 * list for the icon to follow.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.resource.R;

import java.text.DecimalFormat;

public class TransferHistoryAdapter extends BaseListAdapter<PcMusic> {

	private LayoutInflater inflater;
	private Context context;
	private WifiTransferRecAndSendFragment.Callback callback;

	public TransferHistoryAdapter(Context context,WifiTransferRecAndSendFragment.Callback callback) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
	}

	/**
	 * -1 marks no selected row, because real positions start at 0.
	 */
	private int selectedPosition = -1;

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Formats a byte count with at most one decimal, in M, or in KB when the rounded megabyte
	 * value is below 0.1. For example, 1572864 bytes gives 1.5 MB, shown as "1.5M". 51200 bytes
	 * gives 0.0488 MB, which formats to "0", so it falls back to 50 KB, shown as "50KB". If
	 * formatting or parsing throws, it returns an empty string.
	 */
	private String formatSize(long size){
		String result = "";
		try {
			DecimalFormat fomatter = new DecimalFormat("#.#");
			String numb = fomatter.format((double)size / 1024 / 1024);
			// The formatted text is parsed back, so the threshold applies to the rounded value.
			// For example, 0.06 MB rounds to "0.1" and stays in M.
			if (fomatter.parse(numb).floatValue() < 0.1) {
				numb =  fomatter.format((double)size / 1024);
				result = numb + "KB";
			} else {
				result = numb+"M";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HistoryViewHolder holder;

		if (convertView == null) {
			holder = new HistoryViewHolder();

			convertView = inflater.inflate(R.layout.kg_wifi_transfer_select_history_adapter,
					null);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.song_name);
			holder.stateImage = (ImageView) convertView
					.findViewById(R.id.transfer_state_img);
			holder.stateText = (TextView) convertView.findViewById(R.id.state);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.file_progress);
			holder.successLayout = (LinearLayout) convertView
						.findViewById(R.id.operator_success_layout);
			holder.sizeText = (TextView) convertView
						.findViewById(R.id.file_size);
			
			holder.cancelLayout = (LinearLayout) convertView.findViewById(R.id.operator_cancel_layout);
			holder.playLayout = (LinearLayout) convertView.findViewById(R.id.operator_play_layout);
			holder.playButton = (ImageView) convertView.findViewById(R.id.play_or_stop);
			holder.littleStateImage = (ImageView) convertView.findViewById(R.id.transfer_state_little_img);

			convertView.setTag(holder);

		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		
		final PcMusic song = (PcMusic) (getItem(position));
		holder.titleText.setText(song.name);
		holder.sizeText.setText(formatSize(song.size));
		// Listeners are created again on every bind, so they capture this row's current song and
		// position.
		holder.playLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the selected row toggles between stop and play. Clicking any other row
				// always asks the callback to play that song.
				if (selectedPosition == position) {
					if (callback.isPlaying()) {
						callback.stop();
					}else {
						callback.play(song,position);
					}
				} else {
					callback.play(song,position);
				}
			}
		});
		holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.cancel(song);
			}
		});
		// State codes 5, 8, 7, 6, 9 and 3 use the send icon, and 2, 0, 1 and 4 use the receive
		// icon. In every branch the cancel and success areas are hidden. The play area is shown
		// only for state 1, "received". A state outside these ten leaves a recycled row's widgets
		// as they were.
		if (song.state == 5) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_send);
			// The status texts mean: 5 sending, 8 cancelled, 7 send failed, 6 sent, 9 waiting, 3
			// cancelled by the other side, 2 receive failed, 0 receiving, 1 received, 4 waiting.
			holder.stateText.setText("正在发送");
			// The progress drawable is swapped only in states 5 and 0, and the other states keep
			// whichever drawable the view last had.
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kg_wifi_send_progress_style));
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.successLayout.setVisibility(View.GONE);
			// Dividing as doubles keeps the fraction before scaling. For example, 300 of 1200
			// bytes gives 25.
			holder.progressBar.setProgress((int)((double)song.transferred / song.size * 100.0));
			holder.littleStateImage.setVisibility(View.GONE);
		} else if (song.state == 8) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_send);
			holder.stateText.setText("已取消");
			holder.progressBar.setProgress(0);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.successLayout.setVisibility(View.GONE);
			holder.littleStateImage.setVisibility(View.GONE);
		} else if (song.state == 7) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_send);
			holder.stateText.setText("发送失败");
			holder.progressBar.setProgress(0);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.successLayout.setVisibility(View.GONE);
			holder.littleStateImage.setVisibility(View.VISIBLE);
			holder.littleStateImage.setImageResource(R.drawable.kg_transfer_failth_little);
		} else if (song.state == 6) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_send);
			holder.stateText.setText("已发送");
			holder.progressBar.setProgress(0);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.successLayout.setVisibility(View.GONE);
			holder.littleStateImage.setVisibility(View.VISIBLE);
			holder.littleStateImage.setImageResource(R.drawable.kg_transfer_success_little);
		} else if (song.state == 9) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_send);
			holder.stateText.setText("等待中");
			holder.progressBar.setProgress(0);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.successLayout.setVisibility(View.GONE);
			holder.littleStateImage.setVisibility(View.GONE);
		} else if (song.state == 3) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_send);
			holder.stateText.setText("对方已取消");
			holder.progressBar.setProgress(0);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.successLayout.setVisibility(View.GONE);
			holder.littleStateImage.setVisibility(View.GONE);
		} else if (song.state == 2) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_receive);
			holder.stateText.setText("接收失败");
			holder.progressBar.setProgress(0);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.successLayout.setVisibility(View.GONE);
			holder.littleStateImage.setVisibility(View.VISIBLE);
			holder.littleStateImage.setImageResource(R.drawable.kg_transfer_failth_little);
		} else if (song.state == 0) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_receive);
			holder.stateText.setText("正在接收");
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.kg_wifi_receive_progress_style));
			holder.progressBar.setProgress((int)((double)song.transferred / song.size * 100.0));
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.successLayout.setVisibility(View.GONE);
			holder.littleStateImage.setVisibility(View.GONE);
		} else if (song.state == 1) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_receive);
			holder.stateText.setText("已接收");
			holder.progressBar.setProgress(0);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.VISIBLE);
			holder.successLayout.setVisibility(View.GONE);
			holder.littleStateImage.setVisibility(View.VISIBLE);
			holder.littleStateImage.setImageResource(R.drawable.kg_transfer_success_little);
		} else if (song.state == 4) {
			holder.stateImage.setImageResource(R.drawable.kg_transfer_receive);
			holder.stateText.setText("等待中");
			holder.progressBar.setProgress(0);
			holder.cancelLayout.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.successLayout.setVisibility(View.GONE);
			holder.littleStateImage.setVisibility(View.GONE);
		}
		// The stop icon appears only on the selected row while the callback reports playback.
		if (selectedPosition == position && callback.isPlaying()) {
			holder.playButton.setImageResource(R.drawable.kg_transfer_stop);
		} else {
			holder.playButton.setImageResource(R.drawable.kg_transfer_play);
		}
		return convertView;
	}

	static final class HistoryViewHolder {
		TextView titleText;
		ProgressBar progressBar;
		TextView stateText;
		TextView sizeText;
		LinearLayout successLayout;
		LinearLayout cancelLayout;
		LinearLayout playLayout;
		ImageView playButton;
		ImageView stateImage;
		ImageView littleStateImage;
	}

	/**
	 * Callers set this from their play handling and then refresh the list, since getView reads it
	 * for the icon and the click toggle.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
	
	public int getSelectedPosition() {
		return this.selectedPosition;
	}
}
