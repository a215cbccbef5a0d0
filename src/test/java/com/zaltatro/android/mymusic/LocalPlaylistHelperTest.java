package com.zaltatro.android.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;

/** The favourites playlist behind "guess you like": signed out it is the first playlist. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaylistHelperTest {

    @Test
    public void signedOutTheFirstPlaylistIsTheFavouritesAndAtMostFiveOfItsSongsAreAskedFor() {
        Playlist fav = new Playlist();
        fav.setName("默认收藏");
        fav.setType(2);
        int id = (int) KGPlayListDao.addPlaylist(fav);
        assertEquals(1, id);
        for (int i = 0; i < 7; i++) {
            KGMusic m = new KGMusic();
            m.setHash("HASH" + i);
            m.setSingerName("s" + i);
            m.setSongName("song" + i);
            PlaylistMusicDao.addMusic(id, m, "test");
        }

        LocalPlaylistHelper helper = LocalPlaylistHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.loadPlaylist();

        assertEquals(1L, helper.getPlaylistId());
        assertEquals(7, helper.songCount);
        assertEquals(7, helper.getAllHashes().size());
        ArrayList<String> asked = helper.getHashesForRequest();
        assertEquals(5, asked.size());
        assertEquals(5, new HashSet<String>(asked).size());
        assertTrue(helper.getAllHashes().containsAll(asked));
    }
}
