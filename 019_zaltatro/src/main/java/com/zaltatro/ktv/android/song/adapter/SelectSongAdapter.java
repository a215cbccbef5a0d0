/*
 * Shows SearchItem search results with a download button on each row. A lowercase hash-key index
 * is rebuilt by setItems, extended by addItems and emptied by clear, and buildSongMap uses it to
 * drop results that match given songs. The button's action depends on the DownloadState stored in
 * its tag. Any state the switch does not handle starts a chain: a lyric search, then a song id
 * request that carries the lyric result as a flag. The chain then writes the id back to the item
 * and starts recording. Without a network connection, only the FINISHED state gets past the first
 * check.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.DownloadButtonHolder;
import com.zaltatro.ktv.android.common.adapter.DownloadSongAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.song2.SongGenProtocol;
import com.zaltatro.ktv.android.upload.LyricSearchProtocol;
import com.zaltatro.ktv.android.upload.model.SearchItem;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.analytics.Analytics;
import com.zaltatro.proto.sing.song.Songs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSongAdapter extends DownloadSongAdapter<SearchItem> {
    /**
     * Keyed by lowercased hashKey. If two items share a key regardless of case, the later one
     * replaces the earlier in the map, so buildSongMap can remove only that later item.
     */
    private Map<String, SearchItem> entitiesByKey;

    public SelectSongAdapter(KtvBaseFragment fragment) {
        super(fragment);

        this.entitiesByKey = new HashMap<String, SearchItem>();
    }

    @Override
    public int[] getViewIds() {
        return new int[]{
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

    /**
     * The base list is replaced first, then the index is rebuilt from nothing. Null items and
     * items with an empty hashKey are listed but not indexed, so buildSongMap can never remove
     * them.
     */
    @Override
    public void setItems(List items) {
        super.setItems(items);

        entitiesByKey.clear();

        if(!ListUtils.isEmpty(items)){
            int size = items.size();
            for(int i=0;i<size;i++){
                SearchItem entity = (SearchItem) items.get(i);
                if(entity != null && !TextUtils.isEmpty(entity.hashKey)){
                    entitiesByKey.put(entity.hashKey.toLowerCase(), entity);
                }
            }
        }
    }

    /**
     * Unlike setItems, this keeps the existing index and adds the new keys to it.
     */
    @Override
    public void addItems(List datas) {
        super.addItems(datas);

        if(!ListUtils.isEmpty(datas)){
            int size = datas.size();
            for(int i=0;i<size;i++){
                SearchItem entity = (SearchItem) datas.get(i);
                if(entity != null && !TextUtils.isEmpty(entity.hashKey)){
                    entitiesByKey.put(entity.hashKey.toLowerCase(), entity);
                }
            }
        }
    }

    /**
     * The index is cleared here too, so buildSongMap cannot remove objects that are no longer
     * listed.
     */
    @Override
    public void clear(){
        super.clear();

        entitiesByKey.clear();
    }

    /**
     * Returns without change for a null song or a position outside the list, including -1.
     * Otherwise it writes the song's id onto the item at that position.
     */
    private void updateSongId(int position, Songs.Song song) {
        if (song == null) {
            return;
        }
        if (ListUtils.isEmpty(items) || position < 0 || position >= items.size()) {
            return;
        }
        SearchItem searchItem = items.get(position);
        searchItem.songId = song.getSongId();
        items.set(position, searchItem);
    }

    // Removes the items whose hash key matches one of the given songs.
    public void buildSongMap(List<Songs.Song> songList){
        if(ListUtils.isEmpty(songList)){
            return;
        }

        // With an empty index no item can match, so the method returns without refreshing the
        // list.
        if(ListUtils.isEmpty(entitiesByKey)){
            return;
        }

        int size = songList.size();
        for(int i=0;i<size;i++){
            Songs.Song song = songList.get(i);
            // Both sides are lowercased, so a song key "AB12" matches an item key "ab12". The item
            // is removed from the list as an object, and its key is removed from the index.
            if(entitiesByKey.containsKey(song.getHashKey().toLowerCase())){
                items.remove(entitiesByKey.get(song.getHashKey().toLowerCase()));
                entitiesByKey.remove(song.getHashKey().toLowerCase());
            }
        }

        // The list is refreshed once, after all matching items are gone.
        notifyDataSetChanged();
    }

    @Override
    public void bindView(final int position, View convertView, ViewHolder holder) {
        final SearchItem entity = (SearchItem)getItemAt(position);

        final TextView songNameTV = (TextView) holder.getView(R.id.ktv_song_name);
        final TextView singerNameTV = (TextView) holder.getView(R.id.ktv_singer_name);
        final TextView fileSizeTV = (TextView) holder.getView(R.id.ktv_file_size);
        final View split = (View) holder.getView(R.id.ktv_file_size_split);

        // The separator is shown only when there is a singer name.
        if (TextUtils.isEmpty(entity.singerName)) {
            split.setVisibility(View.GONE);
        } else {
            split.setVisibility(View.VISIBLE);
        }

        songNameTV.setText(entity.songName);
        singerNameTV.setText(entity.singerName);
        fileSizeTV.setText(StringUtils.formatFileSize(entity.fileSize));

        // The cast gives access to the row's download button and its SongInfo.
        final DownloadButtonHolder holder2 = (DownloadButtonHolder)holder;
        holder2.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadState status = (DownloadState)v.getTag();
                final SongInfo songInfo = holder2.getSongInfo();
                // Offline, a FINISHED state still goes on to open the song. Every other state
                // shows the toast and stops.
                if (!NetworkUtils.isNetworkAvailable(context) && status != DownloadState.FINISHED) {
                    ToastUtils.show(context, "已断开网络连接");
                    return;
                }
                switch (status) {
                    case WAITING:
                        return;
                    case DOWNLOADING:
                        // Stops the job only when the holder has SongInfo.
                        if(songInfo != null){
                            KtvDownloadManager.getInstance(context).stopJob(songInfo.getDownloadInfo().getJobId());
                        }
                        return;
                    // PAUSED and FAILED both go through ensureDownload.
                    case PAUSED: {
                        KtvDownloadManager.getInstance(context).ensureDownload(songInfo);
                        return;
                    }
                    case FAILED:
                        KtvDownloadManager.getInstance(context).ensureDownload(songInfo);
                        return;
                    case FINISHED:
                        openSong(songInfo);
                        return;
                }

                // Reached only for a state the switch does not handle. It records the analytics
                // event and starts the lyric and song id chain for this row's item.
                Analytics.onEvent(context, "ktv_record_godownload");
                requestSongLyrics(position, getItemAt(position));
            }
        });
    }

    @Override
    public SongInfo getSongInfo(int index) {
        final SearchItem entity = getItemAt(index);
        return toSongInfo(entity);
    }

    /**
     * The search key is "singer - song". The duration is multiplied by 1000, e.g. 215 becomes
     * 215000.
     */
    private void requestSongLyrics(final int position, final SearchItem entity) {
        LyricSearchProtocol krcProtocol = new LyricSearchProtocol(context);

        String key = String.format("%s - %s", entity.singerName, entity.songName);
        long duration = entity.duration * 1000;

        krcProtocol.requestLyricSearch(key, duration, 1, entity.hashKey, new LyricSearchProtocol.LyricSearchCallback() {
            @Override
            public void onSuccess(byte[] lyrics) {
                // Success and failure both continue to requestSongId, so a missing lyric does not
                // block recording; only the flag differs.
                requestSongId(position, entity, true);
            }

            @Override
            public void onFailure(String msg, ErrorType errorType) {
                requestSongId(position, entity, false);
            }
        });
    }

    /**
     * On success the returned song is rebuilt with isAccompany 12 and the returned id. The item is
     * then found again with indexOf, not the bound position, because the list may have changed
     * while the requests ran. A removed item gives -1, which updateSongId ignores. Recording still
     * starts in that case. On error the failure is only logged and recording does not start.
     */
    private void requestSongId(final int position, final SearchItem entity, final boolean getedLyics) {
        final SongGenProtocol protocol = new SongGenProtocol(context);
        protocol.requestGenSongId(entity.songName, entity.singerName, entity.hashKey, entity.duration, getedLyics, new SongGenProtocol.SongGenCallback() {
            @Override
            public void onSuccess(Songs.Song song, int songId) {
                Songs.Song.Builder builder = song.toBuilder();
                builder.setIsAccompany(12);
                builder.setSongId(songId);
                Songs.Song simpleSong = builder.build();
                updateSongId(items == null ? -1 : items.indexOf(entity), simpleSong);

                KtvBaseFragment.startRecord(fragment, simpleSong);
            }

            @Override
            public void onError(String parseErrMsg, ErrorType errorType) {
                LogUtil.log("p2p get songId error");
            }
        });
    }

    /**
     * Copies only the id, song name, singer name and hash key; other SongInfo fields keep their
     * defaults.
     */
    private SongInfo toSongInfo(SearchItem searchItem){
        SongInfo songInfo = new SongInfo();
        songInfo.setSongId(searchItem.songId);
        songInfo.setSongName(searchItem.songName);
        songInfo.setSingerName(searchItem.singerName);
        songInfo.setHashKey(searchItem.hashKey);

        return songInfo;
    }

}
