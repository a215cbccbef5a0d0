package com.zaltatro.framework.mymusic.cloudtool;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.framework.database.LocalMusicDao;

/**
 * Settles where a song of the user's lists comes from when that is not known yet (source type
 * 0): a song with the service's hash is the service's own (1) and can be downloaded; one without
 * is a third party's (2). The answer is stored with the song.
 */
public class CloudSongFixer {

    private CloudSongFixer() {
    }

    /** The song with its source settled; null when there is no song. */
    public static LocalMusic fix(LocalMusic music) {
        if (music == null) {
            return null;
        }
        if (music.getSourceType() == 0) {
            music.setSourceType(TextUtils.isEmpty(music.getHash()) ? 2 : 1);
            LocalMusicDao.save(music);
        }
        return music;
    }
}
