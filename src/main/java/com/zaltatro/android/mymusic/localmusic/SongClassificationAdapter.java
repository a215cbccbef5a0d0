/*
 * Binds a list of FolderInfo2 entries to rows that show a cover image, name, optional singer line
 * and song count. Each row's play button and play area share one click handler. That handler
 * queries the local songs for the entry's album id, adds the "-1" album songs when the id is "0",
 * drops songs whose file no longer exists, and plays the rest. Playback starts after
 * SongAnimHelper's play animation when a view is given, or straight away otherwise.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimEndCallback;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from getItem of BaseListAdapter. The list passed to the constructor is kept in datas.
 */
public class SongClassificationAdapter extends BaseListAdapter<FolderInfo2> {
    private LayoutInflater inflater;
    private ArrayList<FolderInfo2> datas;
    private ImageLoader imageLoader;
    private Context context;
    private String pageSource;

    /**
     * The ImageLoader is shared with the caller and used for every row's cover. from becomes the
     * source passed to playAll.
     */
    public SongClassificationAdapter(Context context, ArrayList<FolderInfo2> songClassification, ImageLoader albumArtLoader, String from) {
        this.context = context;
        this.pageSource = from;
        this.inflater = LayoutInflater.from(context);
        this.datas = songClassification;
        this.imageLoader = albumArtLoader;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View.OnClickListener playClick = null;
        SongClassificationAdapter.ViewHolder mHolder;
        // A new row is inflated and its child views are looked up once and cached in a ViewHolder
        // tag. Recycled rows reuse that holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.local_album_item, null);
            mHolder = new SongClassificationAdapter.ViewHolder();
            mHolder.title = (TextView) convertView.findViewById(R.id.local_album_item_title);
            mHolder.subtitle = (TextView) convertView.findViewById(R.id.local_music_header_text);
            mHolder.cover = (NetworkImageView) convertView.findViewById(R.id.local_music_header_cover);
            mHolder.songCount = (TextView) convertView.findViewById(R.id.local_album_item_count);
            mHolder.playButton = (ImageButton) convertView.findViewById(R.id.local_album_item_play);
            mHolder.container = (RelativeLayout) convertView.findViewById(R.id.local_album_item_play_area);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (SongClassificationAdapter.ViewHolder) convertView.getTag();
        }

        FolderInfo2 mSongClassification = this.getItem(position);
        mHolder.title.setText(mSongClassification.getName());
        mHolder.songCount.setText(mSongClassification.getSongCount() + "首");
        // The default album drawable is set before the URL so a placeholder shows while the cover
        // loads.
        mHolder.cover.setDefaultImageResId(R.drawable.local_album_default);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // entry's setting.
        if (!TextUtils.isEmpty(mSongClassification.getSingerName())) {
            mHolder.subtitle.setVisibility(View.VISIBLE);
            mHolder.subtitle.setText(mSongClassification.getSingerName());
        }
        else {
            mHolder.subtitle.setVisibility(View.GONE);
        }

        String imageUrl = NetworkUtils.getImageUrl(this.context, mSongClassification.getImageUrl(), 3, false);
        mHolder.cover.setImageUrl(imageUrl, this.imageLoader);
        // The listener captures the row position and calls getItem again when clicked, so it plays
        // whatever entry is at that position at that time.
        playClick = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                BackgroundServiceUtil.trace(new TraceTask(SongClassificationAdapter.this.context, EasyTraceEvent.QUICK_PLAY.withSource("本地音乐-歌手点击快捷播放")));
                FolderInfo2 kgsong = getItem(position);
                if (kgsong != null) {
                    final ArrayList<LocalMusic> kgSongs = LocalMusicDao.queryLocalAudiosFromKGSongByAlbum(String.valueOf(kgsong.getAlbumId()), 1);
                    // Album "0" also includes the songs stored under album "-1", as in the sorted
                    // list fragment's album query.
                    if (kgSongs != null && "0".equals(String.valueOf(kgsong.getAlbumId()))) {
                        kgSongs.addAll(LocalMusicDao.queryLocalAudiosFromKGSongByAlbum("-1", 1));
                    }
                    if (kgSongs != null) {
                        // Missing files are collected first and removed in a second pass, so the
                        // indexed loop never runs over a list that is shrinking. For example, 5
                        // queried songs with 2 missing files give a KGFile array of 3.
                        List<LocalMusic> needRemoveMusics = new ArrayList<LocalMusic>();
                        int i;
                        for (i = 0; i < kgSongs.size(); ++i) {
                            LocalMusic mLocalMusic = kgSongs.get(i);
                            if (!FileUtils.isFileExist(mLocalMusic.getFilePath())) {
                                needRemoveMusics.add(mLocalMusic);
                            }
                        }
                        for (i = 0; i < needRemoveMusics.size(); ++i) {
                            kgSongs.remove(needRemoveMusics.get(i));
                        }

                        int size = kgSongs.size();
                        final KGFile[] files = new KGFile[size];
                        for (i = 0; i < size; ++i) {
                            files[i] = kgSongs.get(i).getKGFile();
                        }
                        if (view != null) {
                            SongAnimHelper.startPlayAnimation(SongClassificationAdapter.this.context, view, new AnimEndCallback() {
                                public void onAnimationEnd() {
                                    // The start index comes from getPlayPosition for the remaining
                                    // song count, -1L is passed as the fourth argument, and
                                    // pageSource is passed as the source.
                                    PlaybackServiceUtil.playAll(SongClassificationAdapter.this.context, files,
                                            PlaybackServiceUtil.getPlayPosition(kgSongs.size()), -1L, pageSource);
                                }
                            });
                        }
                        else {
                            PlaybackServiceUtil.playAll(SongClassificationAdapter.this.context, files,
                                    PlaybackServiceUtil.getPlayPosition(kgSongs.size()), -1L, pageSource);
                        }
                    }
                }
            }
        };
        mHolder.playButton.setOnClickListener(playClick);
        mHolder.container.setOnClickListener(playClick);
        return convertView;
    }

    /**
     * Holds a row's child views so getView does not look them up again for recycled rows.
     */
    static class ViewHolder {
        TextView title;
        NetworkImageView cover;
        TextView subtitle;
        TextView songCount;
        ImageButton playButton;
        RelativeLayout container;

        ViewHolder() {
            super();
        }
    }

}
