package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's 我的歌单 (my playlists): a new playlist is listed after the built-in 我喜欢; a playlist opens with its
 * songs; its menu's 删除 deletes it; a tap on the page reaches nothing under it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCloudPlayListFragmentTest {

    private ListView list;

    private void idle() throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private MyCloudPlayListFragment openPlaylists() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(R.string.playlists_title).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        MyCloudPlayListFragment page = null;
        for (int i = 0; i < 200 && (page == null || !page.getView().findViewById(R.id.playlists_create).hasOnClickListeners()); i++) {
            idle();
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof MyCloudPlayListFragment) {
                page = (MyCloudPlayListFragment) FragmentLauncher.getHost().getCurrentFragment();
            }
        }
        list = (ListView) page.getView().findViewById(android.R.id.list);
        return page;
    }

    private void waitForRows(int rows) throws Exception {
        for (int i = 0; i < 200 && list.getCount() < rows; i++) {
            idle();
        }
    }

    @Test
    public void aNewPlaylistIsListed() throws Exception {
        MyCloudPlayListFragment page = openPlaylists();
        page.getView().findViewById(R.id.playlists_create).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.comm_dialog_body)).getChildAt(0)).setText("Road");
        dialog.findViewById(R.id.comm_dialog_positive).performClick();
        waitForRows(3);

        assertEquals(3, list.getCount());
        assertEquals("我喜欢", ((Playlist) list.getAdapter().getItem(1)).getName());
        assertEquals("Road", ((Playlist) list.getAdapter().getItem(2)).getName());
    }

    @Test
    public void aPlaylistOpensWithItsSongs() throws Exception {
        Playlist playlist = new Playlist();
        playlist.setName("Road");
        int id = (int) KGPlayListDao.addPlaylist(playlist);
        for (String name : new String[]{"Lin - Sea", "Lin - Sky"}) {
            KGMusic music = new KGMusic();
            music.setHash(name.hashCode() + "");
            music.setDisplayName(name);
            PlaylistMusicDao.addMusic(id, music, "/test");
        }
        openPlaylists();
        waitForRows(3);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));

        ListView songs = null;
        for (int i = 0; i < 200 && (songs == null || songs.getAdapter() == null
                || songs.getCount() <= songs.getHeaderViewsCount()); i++) {
            idle();
            if (FragmentLauncher.getHost().getCurrentFragment() instanceof MyCloudMusicListFragment) {
                songs = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            }
        }
        assertTrue(songs != null);
        assertEquals(songs.getHeaderViewsCount() + 2, songs.getCount());
    }

    private Activity main;

    /** Presses the steps (from the start at first) and returns the screen on top. */
    private Activity press(String steps) throws Exception {
        main = main != null ? main : StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        Activity top = main;
        for (String step : steps.split(">")) {
            top = StartRunner.press(main, step);
        }
        return top;
    }

    /**
     * The page's hint takes no tap of its own: the main screen's 扫描歌曲 under it stays shut; back there, it opens
     * (drawn as the start draws, the hint's text as wide as on a phone).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnThePageOpensNothingUnderIt() throws Exception {
        assertTrue(press("我的歌单>登录后可同步你的云端歌单") instanceof MediaActivity);
        assertTrue(press("<>扫描歌曲") instanceof ScanTypeFragment);
    }

    /** A new list's menu: 查看资料 keeps it, 删除 asks and deletes it. */
    @Test
    public void itsMenuDeletesTheList() throws Exception {
        press("我的歌单>新建歌单>=晨跑>确定>#btn_more@2>查看资料");
        ListView rows = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
        assertEquals(3, rows.getCount());
        press("#btn_more@2>删除>删除");
        assertEquals(2, rows.getCount());
    }
}
