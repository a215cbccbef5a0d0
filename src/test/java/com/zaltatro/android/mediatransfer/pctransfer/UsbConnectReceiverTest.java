package com.zaltatro.android.mediatransfer.pctransfer;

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

/** USB transfer: a song the PC removed from the songs folder leaves the local songs. */
@RunWith(RobolectricTestRunner.class)
public class UsbConnectReceiverTest {

    @Test
    public void aSongThePcRemovedLeavesTheLocalSongs() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "kugoumusic");
        folder.mkdirs();
        File song = new File(folder, "Singer - Gone.mp3");
        FileOutputStream out = new FileOutputStream(song);
        out.write(new byte[100]);
        out.close();
        long id = MediaStoreHelper.insert(song.getAbsolutePath(), false, true);
        assertNotNull(LocalMusicDao.getLocalMusicById(id));

        assertTrue(song.delete());
        // a name that leads out of the folder is not acted on
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.pctransfer_filerm")
                .putExtra("file", "../x/Singer - Gone.mp3"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(LocalMusicDao.getLocalMusicById(id));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zaltatro.android.mediatransfer.pctransfer_filerm")
                .putExtra("file", "Singer - Gone.mp3"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(LocalMusicDao.getLocalMusicById(id));
    }
}
