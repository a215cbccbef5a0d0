/*
 * Shows a list of Songs.Song items with the song name, a formatted file size and a trailing icon,
 * built on DownloadSongAdapter. createView inflates a row, getViewIds lists the ids that bindView
 * then fetches from its ViewHolder, and getSongInfo converts the song at a position through
 * SongInfoConverter.
 */
package com.zaltatro.ktv.android.singer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.DownloadSongAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.proto.sing.song.Songs;

public class SongAdapter extends DownloadSongAdapter<Songs.Song> {

    /**
     * 构造方法
     */
    public SongAdapter(KtvBaseFragment activity) {
        super(activity);
    }

    @Override
    public int[] getViewIds() {
        // Must include every id that bindView reads through viewHolder.getView.
        return new int[]{R.id.ktv_song_name, R.id.ktv_file_size};
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_singer_song_list_item, null);
    }

    @Override
    public void bindView(int position, View convertView, ViewHolder viewHolder) {
        Songs.Song song = getItemAt(position);
        TextView tvSongName = (TextView) viewHolder.getView(R.id.ktv_song_name);
        TextView tvFileSize = (TextView) viewHolder.getView(R.id.ktv_file_size);
        tvFileSize.setText(StringUtils.formatFileSize(song.getFileSize()));
        tvSongName.setText(song.getSongName());

        int krcId = song.getKrcId();
        int fromType = song.getFromType();
        setSongNameDrawable(tvSongName, krcId, fromType);
    }

    /**
     * Four cases pick the right-hand icon. krcId above 0 with fromType other than 3 gives no icon,
     * and krcId above 0 with fromType 3 gives ktv_song_from_silencing. krcId of 0 or less with
     * fromType other than 3 gives ktv_song_no_krc, and with fromType 3 gives
     * ktv_song_nokrcid_and_from_silencing. Each case sets all four sides, so a reused row never
     * keeps an earlier icon.
     */
    private void setSongNameDrawable(TextView tvSongName, int krcId, int fromType) {
        if (krcId > 0) {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing, 0);
            }
        }
        else {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_no_krc, 0);
            }
            else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
            }
        }
    }

    @Override
    public SongInfo getSongInfo(int position) {
        // The song is converted again on each call, so the SongInfo reflects the item at that
        // position right now.
        Songs.Song song = (Songs.Song) getItem(position);
        return SongInfoConverter.toSongInfo(song);
    }
}
