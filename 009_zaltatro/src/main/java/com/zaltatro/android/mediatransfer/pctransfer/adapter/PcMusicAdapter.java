/*
 * Binds PcMusic entries to list rows for the transfer screen, reusing row views through a
 * ViewHolder stored as the view tag. Each row shows the name, the singer and the size in
 * megabytes. The song's status code picks the icon, the progress value and the name color.
 */
package com.zaltatro.android.mediatransfer.pctransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;

import java.text.DecimalFormat;

public class PcMusicAdapter extends BaseListAdapter<PcMusic> {
    /**
     * The pattern 0.00 always prints two decimals, so sizes read like 3.50M.
     */
    private DecimalFormat sizeFormat;
    private Context context;

    public PcMusicAdapter(Context mContext) {
        context = mContext;
        sizeFormat = new DecimalFormat("0.00");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mediatransfer_pcmusic_item, null);
            holder = new ViewHolder();

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.pcmusic_name);
            holder.singerView = (TextView) convertView
                    .findViewById(R.id.pcmusic_singer);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.pcmusic_filesize);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.pcmusic_processbar);
            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.pcmusic_status_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PcMusic song = (PcMusic) getItem(position);
        holder.nameView.setText(song.name);
        holder.singerView.setText(song.singer);
        // Dividing bytes by 1048576 gives megabytes, so 5,242,880 bytes shows as 5.00M.
        double sizet = song.fileSize / (1024 * 1024.0);
        holder.sizeView.setText(sizeFormat.format(sizet) + "M");
        // The name color is reset to white on every bind because a recycled row may still carry
        // the gray set for status 3.
        holder.nameView.setTextColor(context.getResources().getColor(
                R.color.songname_white_item));

        // the status code selects the icon and the progress shown
        if (song.status == 0) {
            holder.statusIcon.setImageResource(R.drawable.ic_wait);

            // A zero size is checked first to avoid dividing by zero; otherwise the percent uses
            // long math, so 2,621,440 of 5,242,880 bytes gives 50.
            if (song.fileSize == 0L) {
                holder.progressBar.setProgress(0);
            } else {
                holder.progressBar.setProgress((int) (song.transferredSize * 100L / song.fileSize));
            }
        } else if (song.status == 1) {
            holder.statusIcon.setImageResource(R.drawable.ic_transfer);
            holder.progressBar.setProgress(100);
        } else if (song.status == 2) {
            holder.statusIcon.setImageResource(R.drawable.ic_done);
            holder.progressBar.setProgress(100);
        } else if (song.status == 3) {
            // Status 3 uses the done icon but with empty progress and a gray name, which is how it
            // differs from status 2 on screen.
            holder.statusIcon.setImageResource(R.drawable.ic_done);
            holder.progressBar.setProgress(0);
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.songname_gray_item));
        }

        return convertView;
    }

    class ViewHolder {
        public TextView nameView;
        public TextView singerView;
        public TextView sizeView;
        public ProgressBar progressBar;
        public ImageView statusIcon;

        ViewHolder() {
        }
    }
}
