package com.zaltatro.ktv.framework.service;

import android.content.Context;

import com.zaltatro.ktv.framework.dao.ChorusOpusDao;
import com.zaltatro.ktv.framework.dao.KeyValueDao;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.dao.LyricDao;
import com.zaltatro.ktv.framework.dao.SongManagerDao;

/**
 * The karaoke database's DAOs that {@link BackgroundServiceUtil} hands its calls to: downloaded
 * songs, local recordings, key-values, lyrics and chorus works, each made once with the application context.
 */
public class KtvDownloadManager {
    private final SongManagerDao songDao;
    private final LocalSongDao localSongDao;
    private final KeyValueDao keyValueDao;
    private final LyricDao lyricDao;
    private final ChorusOpusDao chorusOpusDao;

    public KtvDownloadManager(Context context) {
        songDao = new SongManagerDao(context);
        localSongDao = new LocalSongDao(context);
        keyValueDao = new KeyValueDao(context);
        lyricDao = new LyricDao(context);
        chorusOpusDao = new ChorusOpusDao(context);
    }

    public SongManagerDao getSongDao() {
        return songDao;
    }

    public LocalSongDao getLocalSongDao() {
        return localSongDao;
    }

    public KeyValueDao getKeyValueDao() {
        return keyValueDao;
    }

    public LyricDao getLyricDao() {
        return lyricDao;
    }

    public ChorusOpusDao getChorusOpusDao() {
        return chorusOpusDao;
    }
}
