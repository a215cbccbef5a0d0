/*
 * Builds list rows for songs offered over a Wi-Fi access-point transfer, showing each song's name,
 * upper-cased format, detail text and, when a transfer for its path exists, its progress. getView
 * asks the WifiClient from WifiApManager, cast to WifiApBase, for the TransferProgress matching
 * the song's file path, then picks the button text, button color, progress and speed from that
 * record's state. Every row's button shares the listener given to the constructor and carries a
 * TransferFile tag, so that one listener can tell which song was pressed.
 */
package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.wifi.ap.WifiApBase;
import com.zaltatro.framework.wifi.ap.WifiApManager;
import com.zaltatro.framework.wifi.ap.WifiClient;
import com.zaltatro.framework.wifi.transfer.TransferFile;
import com.zaltatro.framework.wifi.transfer.TransferProgress;

public class MusicTransferAdapter extends BaseListAdapter<LocalMusic> {
    private LayoutInflater inflater;
    /**
     * Obtained once in the constructor; getView casts it to WifiApBase for per-path progress
     * lookups, so the client returned by WifiApManager has to be of that type.
     */
    private WifiClient fileManager;
    private Context context;
    private View.OnClickListener clickListener;

    public MusicTransferAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        fileManager = WifiApManager.getClient(this.context);
        clickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.m_transfer_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.music_common_item_songname);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.music_common_item_progress);
            holder.format = (TextView) convertView.findViewById(R.id.music_common_item_format);
            holder.detail = (TextView) convertView.findViewById(R.id.music_common_item_detail);
            holder.speed = (TextView) convertView.findViewById(R.id.music_common_item_speed);
            holder.button = (Button) convertView.findViewById(R.id.music_common_item_button);

            // The listener is attached only when a row view is first inflated; recycled rows keep
            // it, and the per-row TransferFile tag set below is what tells their songs apart.
            holder.button.setOnClickListener(this.clickListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still show another song's progress, and only state 2 sets
            // progress below, so it is zeroed first.
            holder.progress.setProgress(0);
        }

        LocalMusic song = getItem(position);
        holder.title.setText(song.getDisplayName());
        holder.format.setText(song.getFileInfo().getFormat().toUpperCase());
        if ("m4a".equalsIgnoreCase(song.getFileInfo().getFormat())) {
            holder.detail.setText(song.getFileInfo().getDetailText());
        } else {
            holder.detail.setText(song.getFileInfo().getDetailText());
        }
        // Cleared for the same reason as the progress bar, since only state 2 writes a speed.
        holder.speed.setText("");

        TransferProgress info = ((WifiApBase) fileManager).getFileByPath(song.getFilePath());
        // The tag carries path, name and format so the shared click listener acts on this row's
        // current song, even after the view is reused for another one.
        TransferFile fileEntity = new TransferFile(song.getFilePath(), song.getDisplayName(), song.getFileInfo().getFormat());
        holder.button.setTag(fileEntity);

        // Defaults for a song with no transfer record or an unlisted state; the state branches
        // overwrite them, e.g. state 2 with speed 120 shows the suspend label, a solid green
        // button and "120K/S", while state 3 shows the done label on grey.
        holder.button.setText(R.string.send);
        holder.button.setBackgroundDrawable(SkinResources.getButtonBackground(this.context));
        if (null != info) {
            if (info.getState() == 1) {
                holder.button.setText(R.string.suspend);
            } else if (info.getState() == 2) {
                holder.button.setText(R.string.suspend);
                holder.progress.setProgress(info.getProgress());
                holder.button.setBackgroundColor(Color.argb(0xff, 0x6c, 0xb7, 0x3e));
                holder.speed.setText(info.getSpeed() + "K/S");
            } else if (info.getState() == 3) {
                holder.button.setText(R.string.done);
                holder.button.setBackgroundColor(Color.argb(0xff, 0x87, 0x87, 0x87));
            }
        }
        return convertView;
    }

    final static class ViewHolder {
        TextView title;
        ProgressBar progress;
        TextView format;
        TextView detail;
        TextView speed;
        Button button;
    }

}
