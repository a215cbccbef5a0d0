package com.zaltatro.android.mymusic.localmusic.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.framework.database.LocalMusicDao;

/**
 * Asks the library about a song of the user's lists that is taken for a third party's (source
 * 2): when the library knows it by its hash, the song takes the library's hash and becomes the
 * library's own (1), stored so. When the request fails the song's source is unknown (0) to the
 * caller, which then tells that there is no network.
 */
public class SongInfoFetcher {

    public LocalMusic fetchLocalMusicInfo(LocalMusic music) {
        com.zaltatro.android.netmusic.musicstore.fetch.SongInfoFetcher.SongInfo info =
                new com.zaltatro.android.netmusic.musicstore.fetch.SongInfoFetcher().fetchSongInfo(music.getHash());
        if (info == null) {
            music.setSourceType(0);
            return music;
        }
        String hash = info.song.getHashValue();
        if (!TextUtils.isEmpty(hash)) {
            music.setHash(hash);
            music.setSourceType(1);
            LocalMusicDao.save(music);
        }
        return music;
    }
}
