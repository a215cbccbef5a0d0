package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/** A song that played is listed by the main screen's 最近播放 (recently played). */
@RunWith(RobolectricTestRunner.class)
public class HistoryListFragmentTest {

    @Test
    public void aPlayedSongIsListedInRecentlyPlayed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        File song = new File(activity.getFilesDir(), "Lin - Sea.mp3");
        new FileOutputStream(song).close();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        KGFile file = new KGFile().setFilePath(song.getPath()).setSongName("Sea").setSingerName("Lin")
                .setDisplayName("Lin - Sea").setHash("a1b2c3");
        PlaybackServiceUtil.playAll(activity, new KGFile[]{file}, 0, -1L, "/test");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.my_music_history).contentEquals(entry.getText())) {
                entry.performClick();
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
        assertEquals(list.getHeaderViewsCount() + 1, list.getCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Lin - Sea", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }
}
