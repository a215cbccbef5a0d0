package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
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

/**
 * A playlist opened from 我的歌单: its header names no owner and no comment count for a local list; a song's quick
 * menu (shown under its row) takes it out of the playlist; the page comes back after another page closes over it; the
 * bar's 分享 opens the share panel for the list, and the bar shows no part of 收藏.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCloudMusicListFragmentTest {

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(20);
        Thread.sleep(20);
    }

    private static ListView shownList(Class<?> page, int rows) throws Exception {
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null
                || list.getChildCount() < list.getHeaderViewsCount() + rows); i++) {
            idle();
            if (page.isInstance(FragmentLauncher.getHost().getCurrentFragment())) {
                list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            }
        }
        return list;
    }

    @Test
    public void aSongsMenuRemovesItFromThePlaylist() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Playlist playlist = new Playlist();
        playlist.setName("Road");
        int playlistId = (int) KGPlayListDao.addPlaylist(playlist);
        for (String name : new String[]{"Lin - Sea", "Lin - Sky"}) {
            KGMusic music = new KGMusic();
            music.setHash(name.hashCode() + "");
            music.setDisplayName(name);
            PlaylistMusicDao.addMusic(playlistId, music, "/test");
        }
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.playlists_title).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        ListView playlists = shownList(MyCloudPlayListFragment.class, 3);
        playlists.performItemClick(playlists.getChildAt(2), 2, playlists.getAdapter().getItemId(2));
        ListView list = shownList(MyCloudMusicListFragment.class, 2);
        int row = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        // the header of a local list, signed out, names no owner and no comment count
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertFalse(page.findViewById(R.id.playlist_header_user_name).isShown());
        assertFalse(page.findViewById(R.id.playlist_header_song_count).isShown());

        list.getChildAt(row).findViewById(0x7f0a0230).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        GridView menu = (GridView) list.getChildAt(row).findViewById(0x7f0a0237);
        assertEquals("the menu shows under the row", View.VISIBLE, menu.getVisibility());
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

        // a page opened over the list and closed again shows the list anew, header and the song left
        activity.showFragment(MyCloudPlayListFragment.class, null);
        shownList(MyCloudPlayListFragment.class, 3);
        activity.onBackPressed();
        list = shownList(MyCloudMusicListFragment.class, 1);
        assertEquals(list.getHeaderViewsCount() + 1, list.getCount());
    }

    @Test
    public void theBarsShareOpensTheSharePanelForTheList() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Playlist playlist = new Playlist();
        playlist.setName("Run");
        int playlistId = (int) KGPlayListDao.addPlaylist(playlist);
        KGMusic music = new KGMusic();
        music.setHash("abc123");
        music.setDisplayName("Lin - Sea");
        PlaylistMusicDao.addMusic(playlistId, music, "/test");
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.playlists_title).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        ListView playlists = shownList(MyCloudPlayListFragment.class, 3);
        playlists.performItemClick(playlists.getChildAt(2), 2, playlists.getAdapter().getItemId(2));
        shownList(MyCloudMusicListFragment.class, 1);

        View share = FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.play_bar_share);
        assertTrue(share.isShown());
        // 收藏's icon and collected mark go with 收藏, which one's own list hides (they showed as 下载 and MV)
        assertFalse(FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.play_bar_download).isShown());
        assertFalse(FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(R.id.play_bar_mv).isShown());
        share.performClick();
        Intent panel = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltatro.android.share.KGMusicShareActivity", panel.getComponent().getClassName());
        com.zaltatro.framework.share.entity.ShareList shared = panel.getParcelableExtra("list");
        assertEquals("Run", shared.getTitle());
    }
}
