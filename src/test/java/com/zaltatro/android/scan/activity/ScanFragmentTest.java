package com.zaltatro.android.scan.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.scan.ScanUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The main screen's 扫描歌曲 > 全盘扫描 puts the storage's songs in the local list that "save" opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    @Test
    public void theStoragesSongsFillTheLocalList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "music");
        folder.mkdirs();
        for (String name : new String[] {"Lin - Sea.mp3", "Mo - Rain.mp3", "notes.txt"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write("ID3".getBytes("ISO-8859-1"));
            out.write(new byte[512]);
            out.close();
        }
        MediaActivity host = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) host.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (host.getString(R.string.manual_add).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        Activity type = started(host);
        type.findViewById(R.id.scan_all).performClick();
        Activity scan = started(type);
        for (int i = 0; i < 300 && (scan.findViewById(R.id.save_button) == null || ScanUtil.getInstance(host).isScanning()
                || ScanUtil.getInstance(host).getScanSuccessNumber() < 2); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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
        Set<String> titles = new HashSet<String>();
        for (int row = 0; row < 2; row++) {
            titles.add(((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list)
                    .findViewById(R.id.audio_name)).getText().toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("Lin - Sea", "Mo - Rain")), titles);
    }

    /** A scan of a chosen folder lists that folder, not a sibling whose name starts with the chosen one's. */
    @Test
    public void aChosenFoldersScanListsNotItsNamesakeSibling() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File chosen = new File(Environment.getExternalStorageDirectory(), "songs");
        File sibling = new File(Environment.getExternalStorageDirectory(), "songs2");
        for (File song : new File[] {new File(chosen, "Lin - Sea.mp3"), new File(sibling, "Mo - Rain.mp3")}) {
            song.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(song);
            out.write("ID3".getBytes("ISO-8859-1"));
            out.write(new byte[512]);
            out.close();
        }
        // the sibling's song is in the library from an earlier scan
        scanFolder(sibling);
        assertEquals(Arrays.asList("songs"), scanFolder(chosen));
    }

    /** The names of the folders that the scan page lists once it lists the scanned one. */
    private static java.util.List<String> scanFolder(File folder) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ScanFragment.class);
        intent.putExtra("type", 1);
        intent.putExtra("scan_paths", new java.util.ArrayList<String>(Arrays.asList(folder.getAbsolutePath())));
        Activity scan = Robolectric.buildActivity(ScanFragment.class, intent).setup().get();
        ListView result = (ListView) scan.findViewById(R.id.result_lv);
        java.util.List<String> folders = new java.util.ArrayList<String>();
        for (int i = 0; i < 300 && !folders.contains(folder.getName()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            folders.clear();
            for (int row = 0; result.getAdapter() != null && row < result.getAdapter().getCount(); row++) {
                folders.add(new File(((com.zaltatro.android.common.entity.FolderInfo2) result.getAdapter().getItem(row))
                        .getFolderPath()).getName());
            }
        }
        return folders;
    }

    private static Activity started(Activity from) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }
}
