package com.zaltatro.android.mediatransfer.pctransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zaltatro.android.mediatransfer.bridge.MediaStoreHelper;
import com.zaltatro.framework.database.LocalMusicDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** USB transfer: a song the PC adds to the songs folder joins the local songs; one it removes leaves them. */
@RunWith(RobolectricTestRunner.class)
public class UsbConnectReceiverTest {

    private static File song(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "kugoumusic");
        folder.mkdirs();
        File song = new File(folder, name);
        FileOutputStream out = new FileOutputStream(song);
        out.write("ID3".getBytes("ASCII"));
        out.write(new byte[100]);
        out.close();
        return song;
    }

    private static void pcChanged(String action, String name) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zaltatro.android.mediatransfer." + action)
                .putExtra("file", name));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void songsThePcAddsAndRemovesJoinAndLeaveTheLocalSongs() throws Exception {
        File added = song("Singer - New.mp3");
        pcChanged("pctransfer_fileadd", "Singer - New.mp3");
        assertEquals(1, LocalMusicDao.queryLocalAudiosFromKGSongByFile(added.getAbsolutePath()).size());

        File gone = song("Singer - Gone.mp3");
        long id = MediaStoreHelper.insert(gone.getAbsolutePath(), false, true);
        assertTrue(gone.delete());
        // a name that leads out of the folder is not acted on
        pcChanged("pctransfer_filerm", "../x/Singer - Gone.mp3");
        assertNotNull(LocalMusicDao.getLocalMusicById(id));
        pcChanged("pctransfer_filerm", "Singer - Gone.mp3");
        assertNull(LocalMusicDao.getLocalMusicById(id));
    }
}
