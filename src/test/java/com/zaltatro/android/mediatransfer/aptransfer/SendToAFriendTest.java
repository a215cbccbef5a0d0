package com.zaltatro.android.mediatransfer.aptransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment;
import com.zaltatro.android.mymusic.playlist.HistoryListFragment;
import com.zaltatro.android.mymusic.playlist.PlaylistSongAdapter2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/** A song list's 传歌 (send to a friend) opens the face-to-face transfer screen with that song. */
@RunWith(RobolectricTestRunner.class)
public class SendToAFriendTest {

    @Test
    public void aSongOfRecentlyPlayedIsSentToAFriend() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        File song = new File(activity.getFilesDir(), "Lin - Sea.mp3");
        new FileOutputStream(song).close();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        PlaybackServiceUtil.playAll(activity, new KGFile[]{new KGFile().setFilePath(song.getPath()).setSongName("Sea")
                .setSingerName("Lin").setDisplayName("Lin - Sea").setHash("a1b2c3")}, 0, -1L, "/test");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (activity.getString(R.string.my_music_history).contentEquals(((Button) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getCount() <= list.getHeaderViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof HistoryListFragment) {
                list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            }
        }
        PlaylistSongAdapter2 adapter = (PlaylistSongAdapter2) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // the row's quick menu opens, and its 传歌 is chosen
        adapter.getView(0, null, list).findViewById(R.id.menu_button).performClick();
        GridView menu = (GridView) adapter.getView(0, null, list).findViewById(R.id.gridview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.transfer) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SingerSongWifiTransferFragment.class.getName(), started.getComponent().getClassName());
        long fileId = adapter.getFile(0).getFileId();
        assertTrue(fileId > 0);
        assertEquals(fileId, started.getLongExtra("songFileId", -1));
    }
}
