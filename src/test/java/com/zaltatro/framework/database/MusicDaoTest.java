package com.zaltatro.framework.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The music tables, reached through the app's database provider as the application registers them. */
@RunWith(RobolectricTestRunner.class)
public class MusicDaoTest {

    private static KGMusic music(String hash, String singer, String song) {
        KGMusic m = new KGMusic();
        m.setHash(hash);
        m.setSingerName(singer);
        m.setSongName(song);
        return m;
    }

    private static LocalMusic local(long fileId, String name, String path, String singer) {
        LocalMusic m = new LocalMusic();
        m.setFileId(fileId);
        m.setDisplayName(name);
        m.setFilePath(path);
        m.setSingerName(singer);
        return m;
    }

    @Test
    public void playlistHoldsEachSongOnceInOrderAndForgetsItsSongsWhenDeleted() {
        Playlist fav = new Playlist();
        fav.setName("fav");
        fav.setType(2);
        int id = (int) KGPlayListDao.addPlaylist(fav);

        PlaylistMusicDao.addMusic(id, music("AAA", "s1", "one"), "test");
        PlaylistMusicDao.addMusic(id, music("BBB", "s2", "two"), "test");
        PlaylistMusicDao.addMusic(id, music("aaa", "s1", "one"), "test");

        List<PlaylistMusic> rows = PlaylistMusicDao.getPlaylistMusics(id, "src");
        assertEquals(2, rows.size());
        assertEquals("s1 - one", rows.get(0).getMusic().getDisplayName());
        assertEquals("src", rows.get(1).getMusic().getSource());
        assertEquals(2, KGPlayListDao.getPlaylistByName("fav", 2).getSongCount());
        assertNull(KGPlayListDao.getPlaylistByName("fav", 1));

        long twoId = KGMusicDao.getKGMusicByMusicHash("BBB").getId();
        assertTrue(PlaylistMusicDao.isMusicInPlaylist(twoId, id));
        assertEquals(1, PlaylistMusicDao.deleteMusics(id, new long[]{twoId}));
        assertEquals(Arrays.asList(), PlaylistMusicDao.getExistingMusicIds(Arrays.asList(twoId), id));

        KGPlayListDao.deletePlaylist(id);
        assertNull(KGPlayListDao.getPlaylist(id));
        assertEquals(0, PlaylistMusicDao.getTotalCount());
    }

    @Test
    public void recentPlaysCountRepeatsAndComeNewestFirst() throws Exception {
        RecentPlayDao.recordPlay(music("H1", "a", "x"), 0);
        Thread.sleep(5);
        RecentPlayDao.recordPlay(music("H2", "b", "y"), 7);
        Thread.sleep(5);
        RecentPlayDao.recordPlay(music("H1", "a", "x"), 0);

        List<KGMusic> recent = RecentPlayDao.getRecentPlayedMusics();
        assertEquals("H1", recent.get(0).getHash());
        assertEquals(2, RecentPlayDao.getRecentPlays().get(0).getPlayCount());
        assertEquals(7, RecentPlayDao.getRecentPlays().get(1).getFileId());
        RecentPlayDao.clearAll();
        assertTrue(RecentPlayDao.queryAll().isEmpty());
    }

    @Test
    public void localSongsByFolderSingerAndTheUsersOwnOrder() {
        LocalMusic b = local(1, "b", "/music/b.mp3", "s");
        LocalMusic a = local(2, "a", "/music/a.mp3", "s");
        LocalMusic deep = local(3, "c", "/music/sub/c.mp3", null);
        for (LocalMusic m : Arrays.asList(b, a, deep)) {
            LocalMusicDao.save(m);
        }

        assertEquals(2, LocalMusicDao.queryLocalAudiosFromKGSongByFolder("/music", 1).size());
        List<FolderInfo2> folders = LocalMusicDao.getClassificationListFromKGSongsBySortType(LocalMusicDao.CLASS_FOLDER, 2);
        assertEquals(Arrays.asList("music", "sub"), Arrays.asList(folders.get(0).getName(), folders.get(1).getName()));
        assertEquals(2, folders.get(0).getSongCount());
        assertEquals(2, LocalMusicDao.getClassificationListFromKGSongsBySortType(LocalMusicDao.CLASS_SINGER, 2).get(1).getSongCount());
        assertEquals("a", LocalMusicDao.queryLocalAudiosFromKGSongByArtist("s", 1, true).get(0).getDisplayName());
        assertEquals("c", LocalMusicDao.queryLocalAudiosFromKGSongByArtist(null, 1, true).get(0).getDisplayName());

        LocalMusicDao.saveFromKGSongsSortedByWeight(new ArrayList<LocalMusic>(Arrays.asList(deep, b)));
        List<LocalMusic> ordered = LocalMusicDao.getAudioFromKGSongsSortedByWeight();
        assertEquals(Arrays.asList("c", "b", "a"),
                Arrays.asList(ordered.get(0).getDisplayName(), ordered.get(1).getDisplayName(), ordered.get(2).getDisplayName()));
        assertEquals(2, LocalMusicDao.getMaxMusicWeight());

        LocalMusicDao.updateIsUserAdd(new ArrayList<LocalMusic>(Arrays.asList(b, deep)), false);
        assertEquals(1, LocalMusicDao.getUserAddAudioFromKGSongsSortedByTime().size());
        LocalMusicDao.resetIsUserAdd();
        assertEquals(3, LocalMusicDao.getUserAddAudioFromKGSongsSortedByTime().size());

        assertEquals(1, LocalMusicDao.deleteLocalMusic(a));
        assertNull(LocalMusicDao.getLocalMusicByFileId(2));
        assertFalse(LocalMusicDao.getAudioFromKGSongsSortedByFileName().isEmpty());
    }
}
