package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zaltatro.android.R;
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
import org.robolectric.shadows.ShadowDialog;

/** A playlist of the user opens with its songs; a song's quick menu takes it out of the playlist. */
@RunWith(RobolectricTestRunner.class)
public class MyCloudMusicListFragmentTest {
    private MyCloudMusicListFragment page;
    private ListView list;
    private int playlistId;

    private void openPlaylistOfTwoSongs() throws Exception {
        Robolectric.buildActivity(MediaActivity.class).setup().get();
        Playlist playlist = new Playlist();
        playlist.setName("Road");
        playlist.setType(0);
        playlistId = (int) KGPlayListDao.addPlaylist(playlist);
        for (String name : new String[]{"Lin - Sea", "Lin - Sky"}) {
            KGMusic music = new KGMusic();
            music.setHash(name.hashCode() + "");
            music.setDisplayName(name);
            PlaylistMusicDao.addMusic(playlistId, music, "/test");
        }
        Bundle args = new Bundle();
        args.putInt("playlist_id", playlistId);
        args.putString("playlist_name", "Road");
        args.putInt("source_type", 0);
        args.putInt("list_type", 0);
        FragmentLauncher.startFragment(MyCloudMusicListFragment.class, args);
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getCount() <= list.getHeaderViewsCount()); i++) {
            idle();
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof MyCloudMusicListFragment) {
                page = (MyCloudMusicListFragment) FragmentLauncher.getHost().getCurrentFragment();
                list = (ListView) page.getView().findViewById(android.R.id.list);
            }
        }
        assertTrue(page != null);
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        Thread.sleep(20);
    }

    @Test
    public void aPlaylistShowsItsSongs() throws Exception {
        openPlaylistOfTwoSongs();
        assertEquals(list.getHeaderViewsCount() + 2, list.getCount());
    }

    @Test
    public void aSongsMenuRemovesItFromThePlaylist() throws Exception {
        openPlaylistOfTwoSongs();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(0x7f0a0230).performClick();
        idle();
        row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        GridView menu = (GridView) row.findViewById(0x7f0a0237);
        int delete = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == 2131361968) {
                delete = i;
            }
        }
        assertTrue("the menu offers delete", delete >= 0);
        menu.performItemClick(null, delete, delete);
        for (int i = 0; i < 20; i++) {
            idle();
        }
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.comm_dialog_positive).performClick();
        for (int i = 0; i < 20 && list.getCount() > list.getHeaderViewsCount() + 1; i++) {
            idle();
        }

        assertEquals(1, PlaylistMusicDao.getCount(playlistId));
        assertEquals(list.getHeaderViewsCount() + 1, list.getCount());
    }
}
