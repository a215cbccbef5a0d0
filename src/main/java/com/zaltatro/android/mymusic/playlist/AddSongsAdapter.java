/*
 * Shows local songs as a selectable list for adding to a playlist and marks the ones the playlist
 * already holds. The caller names the target playlist through setPlaylistId. That runs one
 * PlaylistMusicDao query over all listed music ids, keeps the matching ids in existingIds and a
 * per-position flag array, reports the counts through AddSongsCallback, and then redraws. getView
 * reads existingIds on every bind to style matching rows, while the checkbox state comes from
 * ForeAppWrapper's edit selection by position.
 */
package com.zaltatro.android.mymusic.playlist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class AddSongsAdapter extends BaseListAdapter<LocalMusic> {

    /**
     * Receives the result of each completed lookup: the listed song count and how many of those
     * songs are already in the playlist, plus a separate signal when the two counts are equal.
     */
    public interface AddSongsCallback {
        void onExistingCounted(int total, int existing);
        void onAllExisting();
    }
    private final Activity activity;
    public LayoutInflater inflater;
    private AddSongsCallback callback;
    private int playingIndex;

    private int playlistId;
    
    static class ViewHolder {
        ImageView playingImage;
        TextView titleView;
        CheckBox checkBox;
    }
    
    /**
     * One flag per list position, true when that song is already in the playlist; null until
     * loadExistingSongs has run.
     */
    private boolean[] checkedFlags;
    
    /**
     * Starts empty so getView and getExistingCount work before any playlist is set; each load
     * replaces it with the query result.
     */
    private List<Long> existingIds = new ArrayList<Long>();
    
    public AddSongsAdapter(Activity mContext, List<LocalMusic> pAudios,
            AddSongsCallback callBack) {
        super(pAudios);
        this.activity = mContext;
        this.callback = callBack;

        // 计算“正在播放”标记
        if (pAudios != null && pAudios.size() > 0
                && !PlaybackServiceUtil.isNetPlay()) {
            int size = pAudios.size();
            for (int i = 0; i < size; i++) {
                boolean isPlaying = PlaybackServiceUtil.comparePlaySongAndInputSong(pAudios.get(i));
                if (isPlaying) {
                    playingIndex = i;
                    break;
                }
            }

        } else {
            // 如果正在播放的是网络歌曲，不显示正在播放标识
            playingIndex = 0;
        }
        
        inflater = mContext.getLayoutInflater();
    }
    
    @Override
    public long getItemId(int position) {
        LocalMusic audio = getItem(position);
        return audio.getMusicId();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder cache;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_song_item, null);
            cache = new ViewHolder();
            
            cache.playingImage = (ImageView)convertView.findViewById(R.id.playing_image);
            cache.titleView = (TextView)convertView.findViewById(R.id.line2_title);
            cache.checkBox = (CheckBox)convertView
                    .findViewById(R.id.mymusic_choose_album_checkbox);
            convertView.setTag(cache);
        } else {
            cache = (ViewHolder) convertView.getTag();
        }

        final LocalMusic audio = getItem(position);
        cache.titleView.setText(audio.getDisplayName());

        cache.checkBox.setChecked(ForeAppWrapper.isEditItemSelected(position));
        cache.checkBox.setTag(position);
        cache.playingImage.setVisibility(View.GONE);
        
        // Text color and drawable are reset on every bind because a recycled row may still carry
        // the already-in-playlist look of a previous song.
        cache.titleView.setTextColor(activity.getResources().getColor(
                R.color.playlist_song_select_color));
        cache.checkBox.setButtonDrawable(R.drawable.add_music_uncheck);
        
        // Rows whose music id is in existingIds get the darker text and the checked drawable; e.g.
        // with existingIds [5, 9], the row for id 9 is restyled and the row for id 7 keeps the
        // defaults.
        for (long music: existingIds) {
            if (music == audio.getMusicId()) {
                cache.titleView.setTextColor(activity.getResources().getColor(
                        R.color.dialog_textcolor_33));
                cache.checkBox.setButtonDrawable(R.drawable.add_music_checked);
            }
        }
        
        return convertView;
    }
    
    // 标记已在歌单中的歌曲，并通知回调
    public void loadExistingSongs() {
        int size = getDataList().size();
        // Sized to the current data list, so it has to be reloaded after the list changes; all
        // flags start false.
        checkedFlags = new boolean[size];
        
        // The escaped names are only counted: the query below runs only when at least one song has
        // a non-empty display name, otherwise existingIds keeps its previous contents and neither
        // callback fires.
        List<String> fileNames = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            final LocalMusic audio = getItem(i);
            final String fileName = audio.getDisplayName();
            if (!TextUtils.isEmpty(fileName))
                fileNames.add(KGMusicDao.sqliteEscape(fileName));
            
        }
        if (fileNames.size() > 0) {
            // 这个地方一次性取所有的已经存在的
            List<LocalMusic> audios = getDataList();

            List<Long> musicIds = new ArrayList<Long>();
            for (LocalMusic kgmusic : audios) {
                musicIds.add(kgmusic.getMusicId());
            }

            // One query checks every listed id against the current playlistId, so setPlaylistId
            // has to assign the id before this runs.
            existingIds = PlaylistMusicDao.getExistingMusicIds(musicIds, playlistId);

            // Maps ids back to positions; e.g. with ids [3, 8, 5] and existing [5], only
            // checkedFlags[2] becomes true.
            for (int i = 0; i < audios.size(); i++) {
                LocalMusic audio = audios.get(i);
                
                for (long id : existingIds) {
                    if (id == audio.getMusicId()) {
                        checkedFlags[i] = true;
                    }
                }
            }
            
            // callback has to be non-null here. With 10 songs of which all 10 exist, this reports
            // (10, 10) and the branch below also calls onAllExisting.
            callback.onExistingCounted(audios.size(), existingIds.size());
            
            if (existingIds.size() == audios.size()) {
                callback.onAllExisting();
            }
        }
    }
    
    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
        // Loads before notifying so the redraw already sees the new existingIds.
        loadExistingSongs();
        notifyDataSetChanged();
    }
    
    public int getExistingCount() {
        return existingIds.size();
    }
    
    /**
     * Returns the adapter's own array, not a copy, so changes made by the caller show in later
     * reads; null before the first load.
     */
    public boolean[] getCheckedFlags() {
        return checkedFlags;
    }
    
}
