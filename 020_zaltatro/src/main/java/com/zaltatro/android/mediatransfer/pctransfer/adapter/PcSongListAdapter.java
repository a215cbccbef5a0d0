/*
 * Binds PcMusic entries to list rows that show the file name, format, size in megabytes, a status
 * icon and a progress bar. Row views are reused through an ItemViewHolder kept in each view's tag,
 * so the findViewById lookups happen only when a row is first inflated.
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

public class PcSongListAdapter extends BaseListAdapter<PcMusic> {
    class ItemViewHolder {
        public TextView fileName;

        public TextView format;

        public ProgressBar progress;

        public ImageView status;

        public TextView size;
    }

    private Context context;

    private DecimalFormat sizeFormat;

    public PcSongListAdapter(Context context) {
        this.context = context;
        // Always two decimals, for example 3.00 or 0.50.
        sizeFormat = new DecimalFormat("0.00");
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            // Runs only for a new row; recycled rows skip inflation and reuse the holder stored in
            // their tag.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.transfer_song_list_item, null);
            holder = new ItemViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.transfer_song_filename);
            holder.format = (TextView) convertView.findViewById(R.id.transfer_song_format);
            holder.size = (TextView) convertView.findViewById(R.id.transfer_song_size);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.transfer_song_progress);
            holder.status = (ImageView) convertView.findViewById(R.id.transfer_song_status);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        PcMusic music = (PcMusic) getItem(position);
        holder.fileName.setText(music.fileName);
        holder.format.setText(music.format);
        // Converts bytes to megabytes: 3145728 / 1048576 = 3.0, shown as "3.00M".
        double msize = ((double) music.fileSize) / 1048576.0D;
        holder.size.setText(this.sizeFormat.format(msize) + "M");
        // Reset on every bind because state 3 turns the name gray, and a recycled row would
        // otherwise keep that color.
        holder.fileName.setTextColor(this.context.getResources().getColor(R.color.black));
        if (music.state == 0) {
            // in progress
            holder.status.setImageResource(R.drawable.transfer_song_ing);
            // A zero file size would divide by zero, so the bar shows 0 instead.
            if (music.fileSize == 0L) {
                holder.progress.setProgress(0);
            } else {
                // The multiply happens in long before the divide, giving a whole percent; for
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                int progress = (int) (music.transferredSize * 100L / music.fileSize);
                holder.progress.setProgress(progress);
            }
        } else if (music.state == 1) {
            // succeeded
            holder.status.setImageResource(R.drawable.transfer_song_success);
            holder.progress.setProgress(100);
        } else if (music.state == 2) {
            // failed
            holder.status.setImageResource(R.drawable.transfer_song_fail);
            holder.progress.setProgress(100);
        } else if (music.state == 3) {
            // failed, shown greyed out
            holder.status.setImageResource(R.drawable.transfer_song_fail);
            holder.progress.setProgress(0);
            holder.fileName.setTextColor(this.context.getResources().getColor(R.color.gray));
        }
        return convertView;
    }
}
