package com.zaltatro.android.mediatransfer.aptransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment;
import com.zaltatro.android.mymusic.playlist.HistoryListFragment;
import com.zaltatro.android.mymusic.playlist.PlaylistSongAdapter2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.transfer.TransferListenerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;

/** A song list's 传歌 (send to a friend) opens the face-to-face transfer screen with that song, which its Bluetooth send picks. */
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

    /**
     * 最近播放 > a scanned song's 传歌 > 蓝牙传歌 picks that song (the scan gave the local song a CRC of
     * its path as its file id and the played file's record another id, which 传歌 hands on, so the Bluetooth page picked none).
     */
    @Test
    public void aScannedSongOfRecentlyPlayedIsPickedByBluetooth() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        for (String name : new String[] {"Lin - Sea", "Mo - Rain"}) {
            FileOutputStream out = new FileOutputStream(new File(music, name + ".mp3"));
            out.write(new byte[] {0x49, 0x44, 0x33, 3, 0, 0, 0, 0, 0, 0});
            out.close();
        }
        // three minutes long: a song still plays when the next is tapped
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity screen = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        // Sea played first is the second row of 最近播放
        for (String step : new String[] {"扫描歌曲", "全盘扫描", "#save_button", "Lin - Sea", "Mo - Rain", "<", "<", "最近播放",
                "#menu_button@2", "传歌"}) {
            screen = StartRunner.press(screen, step);
        }
        // the page shows 蓝牙传歌 once its hotspot is up (a device, never up here)
        screen.findViewById(R.id.btn_bluetooth_sendsong).performClick();
        Activity bluetooth = StartRunner.open(Shadows.shadowOf(screen).getNextStartedActivity());
        ListView list = (ListView) bluetooth.findViewById(android.R.id.list);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("共2首，已选1首", ((TextView) bluetooth.findViewById(R.id.common_title_count_text)).getText().toString());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(((TextView) row.findViewById(R.id.line1)).getText().toString(), "Lin - Sea".contentEquals(
                    ((TextView) row.findViewById(R.id.line1)).getText()), ((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
        }
        bluetooth.finish();
        screen.finish();
    }

    /** 最近播放 > a song's 传歌 shows this phone's code with the screen kept on; once the friend joined it may sleep. */
    @Test
    public void theCodePageLetsTheScreenSleepOnceTheFriendConnected() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(music, "Lin - Sea.mp3"));
        out.write(new byte[] {0x49, 0x44, 0x33, 3, 0, 0, 0, 0, 0, 0});
        out.close();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity screen = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : new String[] {"扫描歌曲", "全盘扫描", "#save_button", "Lin - Sea", "<", "<", "最近播放",
                "#menu_button@1", "传歌"}) {
            screen = StartRunner.press(screen, step);
        }
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());

        // the friend joined: the session screen takes over and the code's screen closes
        ((TransferListenerHost.ConnectListener) screen).onConnected("peer");
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnStop(screen);
        system.callActivityOnDestroy(screen);
        assertFalse(screenOn.isHeld());
    }
}
