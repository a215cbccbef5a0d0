package com.zaltatro.android.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;

/** The favourites playlist behind "guess you like": signed out it is the first playlist, the built-in 我喜欢. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaylistHelperTest {

    @Test
    public void signedOutTheFirstPlaylistIsTheFavouritesAndAtMostFiveOfItsSongsAreAskedFor() {
        int id = KGPlayListDao.getPlaylistByName("我喜欢", 0).getId();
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
