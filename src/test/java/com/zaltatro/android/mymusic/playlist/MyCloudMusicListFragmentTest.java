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
import com.zaltatro.android.StartRunner;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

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

    /**
     * A row's menu of one's own list shows each pick once (删除 and 分享 showed twice, added by the
     * adapter under another version's ids: the second 删除 opened the comments page); 分享 shares the song, 删除 takes it out.
     */
    @Test
    public void anOwnListsSongMenuShowsEachPickOnceAndItsShareAndDeleteWork() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File music = new File(android.os.Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        for (String name : new String[] {"Lin - Sea", "Lin - Sky"}) {
            FileOutputStream out = new FileOutputStream(new File(music, name + ".mp3"));
            out.write(new byte[] {0x49, 0x44, 0x33, 3, 0, 0, 0, 0, 0, 0});
            out.close();
        }
        android.app.Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        for (String step : "我的歌单>新建歌单>=晨跑>确定><>扫描歌曲>全盘扫描>#save_button>编辑>全选>#edit_bar_add>晨跑><><>我的歌单>晨跑>#playlist_song_adapter_more_button".split(">")) {
            main = StartRunner.press(main, step);
        }
        ListView list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        String song = ((android.widget.TextView) row.findViewById(R.id.playlist_song_adapter_title_text)).getText().toString();
        GridView menu = (GridView) row.findViewById(R.id.playlist_song_adapter_menu_grid);
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            words.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        assertEquals(words.toString(), new HashSet<String>(words).size(), words.size());

        int share = words.indexOf("分享");
        menu.performItemClick(null, share, share);
        for (int i = 0; i < 20; i++) {
            idle();
        }
        Intent panel = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("com.zaltatro.android.share.KGMusicShareActivity", panel.getComponent().getClassName());
        assertEquals(song, ((com.zaltatro.framework.share.entity.ShareSong) panel.getParcelableExtra("song")).displayName);
        for (String step : new String[] {"#playlist_song_adapter_more_button", "删除", "确定"}) {
            StartRunner.press(main, step);
        }
        assertEquals(list.getHeaderViewsCount() + 1, list.getCount());
        assertEquals(null, StartRunner.find(list, song));
    }
}
