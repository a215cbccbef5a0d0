package com.zaltatro.ktv.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadedSongsTest {

    @Test
    public void aSavedAccompanimentIsListedWithItsKeysAndCanBeRemoved() {
        // the karaoke tables last as long as the process: songs an earlier test of this JVM saved go first
        for (SongInfo saved : BackgroundServiceUtil.queryAllSong()) {
            BackgroundServiceUtil.delete(saved.getSongId());
        }
        SongInfo song = new SongInfo();
        song.setSongName("月亮代表我的心");
        song.setSingerName("邓丽君");
        song.setSongId(42);
        song.setHashKey("9f0c42");
        song.setAccKey("acc-42");
        assertTrue(BackgroundServiceUtil.insert(song) > 0);

        List<SongInfo> all = BackgroundServiceUtil.queryAllSong();
        assertEquals(1, all.size());
        assertEquals("acc-42", all.get(0).getAccKey());
        SongInfo found = BackgroundServiceUtil.querySongInfoBySingerAndSongName("月亮代表我的心", "邓丽君");
        assertNotNull(found);
        assertEquals("9f0c42", found.getHashKey());

        BackgroundServiceUtil.delete(42);
        assertTrue(BackgroundServiceUtil.queryAllSong().isEmpty());
    }
}
