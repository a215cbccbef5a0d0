/*
 * Renders each PcMusic as a list row showing title, extension, size in megabytes, a progress bar
 * and a status icon. getView reuses recycled rows through a ViewHolder kept as the view tag, and
 * the item's state field picks the icon and the progress shown.
 */
package com.zaltatro.android.mediatransfer.pctransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.res.R;

import java.text.DecimalFormat;

public class PcMusicAdapter extends BaseListAdapter<PcMusic> {
	private Context context;
	private DecimalFormat sizeFormat;

	public PcMusicAdapter(Context mContext) {
		context = mContext;
		// The pattern always gives two decimals, so 1.5 is formatted as 1.50.
		sizeFormat = new DecimalFormat("0.00");
	}

	class ViewHolder {
		public TextView titleText;
		public TextView formatText;
		public TextView sizeText;
		public ProgressBar progressBar;
		public ImageView statusImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder cache = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.transfer_song_list_item, null);
			cache = new ViewHolder();
			cache.titleText = (TextView) convertView
					.findViewById(R.id.transfer_song_filename);
			cache.formatText = (TextView) convertView
					.findViewById(R.id.transfer_song_format);
			cache.sizeText = (TextView) convertView
					.findViewById(R.id.transfer_song_size);
			cache.progressBar = (ProgressBar) convertView
					.findViewById(R.id.transfer_song_progress);
			cache.statusImage = (ImageView) convertView
					.findViewById(R.id.transfer_song_status);
			convertView.setTag(cache);
		} else {
			// A recycled row always carries the ViewHolder attached when it was inflated.
			cache = (ViewHolder) convertView.getTag();
		}
		PcMusic item = getItem(position);
		cache.titleText.setText(item.title);
		cache.formatText.setText(item.extension);
		// Divides by 1048576, so 3145728 bytes shows as 3.00M.
		double filesize = ((double) item.fileSize) / (1024 * 1024);// bytes->M
		cache.sizeText.setText(sizeFormat.format(filesize) + "M");

		// Reset to black on every bind because state 3 turns the title gray, and a recycled row
		// would otherwise keep that color.
		cache.titleText.setTextColor(context.getResources().getColor(R.color.black));

		// A state outside 0 to 3 changes neither icon nor progress, so the row keeps whatever the
		// recycled view showed.
		if (item.state == 0) {
			cache.statusImage.setImageResource(R.drawable.transfer_song_ing);
			if (item.fileSize == 0)
				cache.progressBar.setProgress(0);// 幅度条固定显示0%
			else
				cache.progressBar.setProgress((int) (((long) 100) * item.transferredSize / item.fileSize));
		} else if (item.state == 1) {
			cache.statusImage
					.setImageResource(R.drawable.transfer_song_success);
			cache.progressBar.setProgress(100);// 幅度条固定显示100%
		} else if (item.state == 2) {
			cache.statusImage.setImageResource(R.drawable.transfer_song_fail);
			cache.progressBar.setProgress(100);// 幅度条固定显示100%
		} else if (item.state == 3) {
			cache.statusImage.setImageResource(R.drawable.transfer_song_fail);
			cache.progressBar.setProgress(0);// 幅度条固定显示0%
			cache.titleText.setTextColor(context.getResources().getColor(
					R.color.gray));
		}
		return convertView;
	}
}
