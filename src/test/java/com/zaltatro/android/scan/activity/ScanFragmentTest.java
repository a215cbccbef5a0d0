package com.zaltatro.android.scan.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.scan.ScanUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A scan of the folders picked (as the folder choice starts it) puts their songs in the local list that it opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    @Test
    public void theFolderSongsFillTheLocalList() throws Exception {
        MediaActivity host = Robolectric.buildActivity(MediaActivity.class).setup().get();
        File folder = new File(host.getFilesDir(), "music");
        folder.mkdirs();
        for (String name : new String[] {"Lin - Sea.mp3", "Mo - Rain.mp3", "notes.txt"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write("ID3".getBytes("ISO-8859-1"));
            out.write(new byte[512]);
            out.close();
        }
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(folder.getPath());
        Intent intent = new Intent(host, ScanFragment.class).putExtra("type", 1).putExtra("scan_paths", paths);
        ScanFragment scan = Robolectric.buildActivity(ScanFragment.class, intent).setup().get();
        for (int i = 0; i < 300 && (LocalMusicDao.getLocalMusicWithFile().size() < 2 || ScanUtil.getInstance(host).isScanning()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        scan.findViewById(R.id.save_button).performClick();

        ListView list = null;
        for (int i = 0; i < 300 && (list == null || list.getCount() < list.getHeaderViewsCount() + list.getFooterViewsCount() + 2); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof MyLocalMusicListFragment) {
                list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            }
        }
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
