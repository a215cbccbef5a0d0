package com.zaltatro.framework.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.dao.FolderDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The local-file scan over folders the test makes on the device's storage. */
@RunWith(RobolectricTestRunner.class)
public class ScanUtilTest {

    private static File write(File dir, String name, String head) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(head.getBytes("ISO-8859-1"));
        out.write(new byte[2048]);
        out.close();
        return f;
    }

    private static ArrayList<String> paths(ArrayList<LocalMusic> musics) {
        ArrayList<String> paths = new ArrayList<String>();
        for (LocalMusic m : musics) {
            paths.add(m.getFilePath());
        }
        Collections.sort(paths);
        return paths;
    }

    @Test
    public void scanOfAllVolumesFillsTheLocalListOnceWithNamesFromTheFileName() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        File a = write(music, "Singer A - Song One.mp3", "ID3");
        File b = write(new File(music, "sub"), "Song Two.flac", "fLaC");
        write(music, "cover.jpg", "JFIF");

        ScanUtil scan = ScanUtil.getInstance(context);
        scan.scanAllAudios(false, true, false, false);
        scan.scanAllAudios(false, true, false, false);

        ArrayList<LocalMusic> local = LocalMusicDao.getAudioFromKGSongsSortedByFileName();
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), paths(local));
        LocalMusic one = LocalMusicDao.queryLocalAudiosFromKGSongByFile(a.getAbsolutePath()).get(0);
        assertEquals("Singer A", one.getSingerName());
        assertEquals("Song One", one.getSongName());
        assertEquals(2, scan.getScanSuccessNumber());
        assertEquals(0, scan.getScanHaveSavedNumber());
        assertEquals(2, FolderDao.queryAllFolders(context).size());
    }

    @Test
    public void filterLeavesOutFilteredFoldersAndShortSongsAndKeepsUnreadableFilesAside() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File root = new File(Environment.getExternalStorageDirectory(), "scan");
        File kept = write(root, "long.mp3", "ID3");
        File shortSong = write(root, "ring.mp3", "ID3");
        File recorded = write(new File(root, "Recordings"), "memo.m4a", "\0\0\0\u0018ftypM4A ");
        File broken = write(root, "broken.mp3", "<html>");
        ShadowMediaMetadataRetriever.addMetadata(shortSong.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        ShadowMediaMetadataRetriever.addMetadata(kept.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        DeviceUtils.saveFilterPaths(Arrays.asList(recorded.getParent()));

        ScanUtil scan = ScanUtil.getInstance(context);
        scan.scanFolder(true, true, Arrays.asList(root.getAbsolutePath()), true, false, false, false);

        assertEquals(Arrays.asList(kept.getAbsolutePath()), paths(LocalMusicDao.getAudioFromKGSongsSortedByTime()));
        assertEquals(2, scan.getFilterSongNumber());
        assertEquals(1, PlaybackServiceUtil.getSpecialFilelInfoArray().size());
        assertEquals(broken.getAbsolutePath(), PlaybackServiceUtil.getSpecialFilelInfoArray().get(0).getFilePath());

        // The user adds the unreadable file anyway; without the filter the short song comes in too.
        PlaybackServiceUtil.scanSpecialFile(broken.getAbsolutePath(), "broken");
        scan.scanFolder(true, false, Arrays.asList(root.getAbsolutePath()), true, false, false, false);
        assertEquals(4, LocalMusicDao.getAudioFromKGSongsSortedByTime().size());
        assertTrue(scan.getFilterSongNumber() == 0 && !scan.isScanning());
    }

    @Test
    public void songsInListsAreMarkedLocalWhenAScannedFileHasTheirSingerAndName() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        write(new File(Environment.getExternalStorageDirectory(), "Music"), "Singer A - Song One.mp3", "ID3");
        ScanUtil.getInstance(context).scanAllAudios(false, true, false, false);

        KGSong held = new KGSong("test");
        held.setSingerName("singer a");
        held.setSongName("Song One");
        KGSong other = new KGSong("test");
        other.setSingerName("Singer A");
        other.setSongName("Song Two");
        ScanUtil.setupLocalMarkByNetSong(Arrays.asList(held, other));
        assertTrue(held.isLocal());
        assertFalse(other.isLocal());

        KGMusicForUI fav = new KGMusicForUI();
        fav.setSingerName("Singer A");
        fav.setSongName("Song One");
        ScanUtil.setupLocalMark(Arrays.asList(fav), 1);
        assertEquals(LocalMusicDao.getAudioFromKGSongsSortedByTime().get(0).getFileId(), fav.getLocalFileId());
    }
}
