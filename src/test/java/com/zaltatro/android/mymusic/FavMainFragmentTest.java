package com.zaltatro.android.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.mymusic.playlist.AddToPlaylistFragment;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.mymusic.playlist.MyCloudPlayListFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** A song favourited from its menu in a playlist (我的歌单 > the playlist) is listed by the main screen's 我喜欢. */
@RunWith(RobolectricTestRunner.class)
public class FavMainFragmentTest {

    private static void open(MediaActivity activity, int entryText) {
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(entryText).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
    }

    private static ListView shownList(Class<?> page, int rows) throws Exception {
        ListView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getChildCount() < rows); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            if (page.isInstance(FragmentLauncher.getHost().getCurrentFragment())) {
                list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            }
        }
        return list;
    }

    @Test
    public void favouritesListWhatWasFavourited() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Playlist road = new Playlist();
        road.setName("Road");
        int roadId = (int) KGPlayListDao.addPlaylist(road);
        KGMusic music = new KGMusic();
        music.setHash("5ea0a1b2");
        music.setSongName("Sea");
        music.setSingerName("Lin");
        music.setDisplayName("Lin - Sea");
        PlaylistMusicDao.addMusic(roadId, music, "/test");

        open(activity, R.string.playlists_title);
        ListView playlists = shownList(MyCloudPlayListFragment.class, 3);
        for (int i = 0; i < playlists.getCount(); i++) {
            if ("Road".equals(((Playlist) playlists.getItemAtPosition(i)).getName())) {
                playlists.performItemClick(playlists.getChildAt(i - playlists.getFirstVisiblePosition()), i, playlists.getItemIdAtPosition(i));
            }
        }
        ListView songs = shownList(MyCloudMusicListFragment.class, 2);
        int row = songs.getHeaderViewsCount() - songs.getFirstVisiblePosition();
        songs.getChildAt(row).findViewById(0x7f0a0230).performClick();
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        GridView menu = (GridView) songs.getChildAt(row).findViewById(0x7f0a0237);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == 2131361965) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }

        open(activity, R.string.fav_main_title);
        ListView list = shownList(FavMainFragment.class, 1);
        for (int i = 0; i < 100 && list.getCount() <= list.getHeaderViewsCount(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        assertEquals(list.getHeaderViewsCount() + 1, list.getCount());
    }
    /** 导入歌曲: back from the song chooser 我喜欢 is loaded; a local song picked there is listed. */
    @Test
    public void importedLocalSongsAreListed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        File song = new File(activity.getFilesDir(), "Lin - Sea.mp3");
        new FileOutputStream(song).close();
        PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        open(activity, R.string.fav_main_title);
        shownList(FavMainFragment.class, 0);
        activity.findViewById(R.id.playall_view).performClick();
        shownList(AddToPlaylistFragment.class, 1);
        activity.onBackPressed();
        shownList(FavMainFragment.class, 0);
        for (int i = 0; i < 100 && activity.findViewById(R.id.fav_audio_list_loading).isShown(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        assertFalse(activity.findViewById(R.id.fav_audio_list_loading).isShown());

        activity.findViewById(R.id.playall_view).performClick();
        ListView songs = shownList(AddToPlaylistFragment.class, 1);
        songs.performItemClick(songs.getChildAt(0), 0, songs.getItemIdAtPosition(0));
        activity.findViewById(R.id.add_btn_confirm).performClick();
        ListView list = shownList(FavMainFragment.class, 0);
        for (int i = 0; i < 100 && list.getCount() <= list.getHeaderViewsCount(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
        }
        assertEquals(list.getHeaderViewsCount() + 1, list.getCount());

        // 编辑: a row tapped is checked, not played, and the title counts it
        activity.findViewById(R.id.kg_edit_mode).performClick();
        shownList(FavMainFragment.class, list.getHeaderViewsCount() + 1);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        shownList(FavMainFragment.class, 0);
        CheckBox box = (CheckBox) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.checkbox);
        assertTrue(box.isShown() && box.isChecked());
        assertEquals("已选择1首", ((TextView) activity.findViewById(R.id.kg_title_playmusic_4asg)).getText().toString());
    }

    /** A song's menu in 我喜欢 reaches the page's own cases: 插播 plays the song, 删除 (confirmed) takes it out. */
    @Test
    public void aSongsMenuPlaysItAndDeletesIt() throws Exception {
        PlaybackServiceUtil.clearQueue(); // the player outlives a test class: start from an empty queue
        Activity main = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class));
        File song = new File(main.getFilesDir(), "Lin - Sea.mp3");
        new FileOutputStream(song).close();
        PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        for (String step : new String[] {"我喜欢", "#playall_view", "Lin - Sea", "#add_btn_confirm", "#playlist_song_adapter_more_button", "插播"}) {
            main = StartRunner.press(main, step);
        }
        assertEquals(1, PlaybackServiceUtil.getQueueSize());
        for (String step : new String[] {"#playlist_song_adapter_more_button", "删除", "确定"}) {
            main = StartRunner.press(main, step);
        }
        ListView list = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
        assertEquals(list.getHeaderViewsCount(), list.getCount());
    }
}
