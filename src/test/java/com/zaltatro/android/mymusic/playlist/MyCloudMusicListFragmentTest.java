package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyCloudMusicListFragmentTest {

    @Test
    public void aPlaylistShowsItsSongs() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Playlist playlist = new Playlist();
        playlist.setName("Road");
        playlist.setType(0);
        int id = (int) KGPlayListDao.addPlaylist(playlist);
        for (String name : new String[]{"Lin - Sea", "Lin - Sky"}) {
            KGMusic music = new KGMusic();
            music.setHash(name.hashCode() + "");
            music.setDisplayName(name);
            PlaylistMusicDao.addMusic(id, music, "/test");
        }
        Bundle args = new Bundle();
        args.putInt("playlist_id", id);
        args.putString("playlist_name", "Road");
        args.putInt("source_type", 0);
        args.putInt("list_type", 0);
        FragmentLauncher.startFragment(MyCloudMusicListFragment.class, args);
        MyCloudMusicListFragment page = null;
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getCount() <= list.getHeaderViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof MyCloudMusicListFragment) {
                page = (MyCloudMusicListFragment) FragmentLauncher.getHost().getCurrentFragment();
                list = (ListView) page.getView().findViewById(android.R.id.list);
            }
        }
        assertTrue(page != null);
        assertEquals(list.getHeaderViewsCount() + 2, list.getCount());
    }
}
