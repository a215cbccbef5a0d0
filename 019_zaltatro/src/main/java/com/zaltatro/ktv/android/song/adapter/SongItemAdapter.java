/*
 * Shows Songs.Song items in the same row layout the select-song list uses: song name, singer,
 * formatted file size, and a separator shown only when there is a singer. An icon on the right of
 * the song name comes from the song's krcId and fromType. getSongInfo converts the item through
 * SongInfoConverter for the download base class.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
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

public class SongItemAdapter extends DownloadSongAdapter<Songs.Song> {

    public SongItemAdapter(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public int[] getViewIds() {
        return new int[] 
                { 
                    R.id.ktv_song_name, 
                    R.id.ktv_singer_name, 
                    R.id.ktv_file_size,
                    R.id.ktv_file_size_split,
                };
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ktv_select_song_item, null);
        return view;
    }

    @Override
    public void bindView(final int position, View convertView, ViewHolder holder) {
        final Songs.Song song = (Songs.Song) getItemAt(position);

        final TextView songNameTV = (TextView) holder.getView(R.id.ktv_song_name);
        final TextView singerNameTV = (TextView) holder.getView(R.id.ktv_singer_name);
        final TextView fileSizeTV = (TextView) holder.getView(R.id.ktv_file_size);

        songNameTV.setText(song.getSongName());
        singerNameTV.setText(song.getSingerName());
        fileSizeTV.setText(StringUtils.formatFileSize(song.getFileSize()));
        
        final View split = (View) holder.getView(R.id.ktv_file_size_split);
        // The separator follows the singer name, as in SelectSongAdapter.
        if (TextUtils.isEmpty(song.getSingerName())) {
            split.setVisibility(View.GONE);
        } else {
            split.setVisibility(View.VISIBLE);
        }

        int krcId = song.getKrcId();
        int fromType = song.getFromType();
        
        // Called on every bind so the icon always matches the current song.
        setSongNameDrawable(songNameTV, krcId, fromType);
    }
    
    /**
     * There are four cases. krcId above 0 with a fromType other than 3 gives no icon; krcId above
     * 0 with fromType 3 gives the silencing icon. krcId of 0 or less with a fromType other than 3
     * gives the no-krc icon, and with fromType 3 it gives the combined icon. Passing 0 for the
     * no-icon case clears any icon left from an earlier bind of a reused row.
     */
    private void setSongNameDrawable(TextView songNameTV, int krcId, int fromType) {
    	if (krcId > 0) { //如果有歌词ID
    	    if (fromType != 3) //如果不是静音版本的
    	        songNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); //不需要图标
    	    else
    	        songNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing, 0); //如果是静音版本，显示静音图标
    	} else {//如果没有歌词ID
    	    if (fromType != 3) //如果不是静音版本的歌曲
    	        songNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_no_krc, 0);
    	    else
    	        songNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_nokrcid_and_from_silencing, 0); //如果是静音版本，显示静音图标
    	}
    }


    @Override
    public SongInfo getSongInfo(int index) {
        // The SongInfo is built fresh from the song on each call.
        final Songs.Song song = (Songs.Song) getItem(index);
        SongInfo songInfo = SongInfoConverter.toSongInfo(song);
        return songInfo;
    }
}
