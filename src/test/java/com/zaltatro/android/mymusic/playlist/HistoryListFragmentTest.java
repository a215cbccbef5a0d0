package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/** The main screen's 最近播放 (recently played) lists a song played from the local list; its menu adds it to a playlist. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListFragmentTest {

    private HistoryListFragment page;
    private ListView list;

    /** A song of the local list tapped (it plays), then the main screen's 最近播放 opened. */
    private void playASongAndOpenRecentlyPlayed() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        File song = new File(activity.getFilesDir(), "Lin - Sea.mp3");
        new FileOutputStream(song).close();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        activity.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
        ListView local = (ListView) open(activity, R.string.local_music_title, MyLocalMusicListFragment.class);
        int row = local.getHeaderViewsCount();
        local.performItemClick(local.getAdapter().getView(row, null, local), row, local.getItemIdAtPosition(row));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        list = open(activity, R.string.my_music_history, HistoryListFragment.class);
        page = (HistoryListFragment) FragmentLauncher.getHost().getCurrentFragment();
    }

    /** The local songs of those names scanned, tapped in turn in the local list, then 最近播放 opened. */
    private void playInTurnAndOpenRecentlyPlayed(String... names) throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        for (String name : new java.util.TreeSet<String>(java.util.Arrays.asList(names))) {
            File song = new File(activity.getFilesDir(), name + ".mp3");
            new FileOutputStream(song).close();
            PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        }
        activity.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
        ListView local = open(activity, R.string.local_music_title, MyLocalMusicListFragment.class);
        for (String name : names) {
            for (int row = local.getHeaderViewsCount(); row < local.getCount(); row++) {
                Object file = local.getItemAtPosition(row);
                if (file instanceof LocalMusic && name.equals(((LocalMusic) file).getDisplayName())) {
                    local.performItemClick(local.getAdapter().getView(row, null, local), row, local.getItemIdAtPosition(row));
                }
            }
            for (int i = 0; i < 100 && !(name.equals(PlaybackServiceUtil.getDisplayName()) && PlaybackServiceUtil.isPlaying()); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(name + " plays", name.equals(PlaybackServiceUtil.getDisplayName()) && PlaybackServiceUtil.isPlaying());
        }
        list = open(activity, R.string.my_music_history, HistoryListFragment.class);
        page = (HistoryListFragment) FragmentLauncher.getHost().getCurrentFragment();
    }

    private static ListView open(MediaActivity activity, int entryText, Class<?> pageClass) throws Exception {
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.media_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (activity.getString(entryText).contentEquals(entry.getText())) {
                entry.performClick();
            }
        }
        ListView shown = null;
        for (int i = 0; i < 200 && (shown == null || shown.getCount() <= shown.getHeaderViewsCount() + shown.getFooterViewsCount()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            Thread.sleep(20);
            if (pageClass.isInstance(FragmentLauncher.getHost().getCurrentFragment())) {
                shown = (ListView) FragmentLauncher.getHost().getCurrentFragment().getView().findViewById(android.R.id.list);
            }
        }
        return shown;
    }

    /** The row keeps the song's display name and length (what its 分享 asks the link with). */
    @Test
    public void aPlayedSongIsListedInRecentlyPlayed() throws Exception {
        playASongAndOpenRecentlyPlayed();

        assertEquals(list.getHeaderViewsCount() + 1, list.getCount());
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        TextView title = (TextView) row.findViewById(R.id.title);
        assertEquals("Lin - Sea", title.getText().toString());
        assertTrue("the row shows", title.isShown());
        KGFileForUI file = (KGFileForUI) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("Lin - Sea", file.getDisplayName());
        assertEquals(2000, file.getDuration());
    }

    /** Rows after the song-count header: the last one plays too (Quiet played last, Salt below it). */
    @Test
    public void eachRowPlaysWhenTappedTheLastOneToo() throws Exception {
        playInTurnAndOpenRecentlyPlayed("Salt", "Quiet");

        int last = list.getCount() - 1;
        assertEquals("Salt", ((KGFileForUI) list.getItemAtPosition(last)).getDisplayName());
        list.performItemClick(list.getAdapter().getView(last, null, list), last, list.getItemIdAtPosition(last));
        for (int i = 0; i < 100 && !"Salt".equals(PlaybackServiceUtil.getDisplayName()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Salt", PlaybackServiceUtil.getDisplayName());
    }

    /** A local song (no hash) played again moves to the top and is listed once. */
    @Test
    public void aLocalSongPlayedAgainIsListedOnceAtTheTop() throws Exception {
        playInTurnAndOpenRecentlyPlayed("Salt", "Quiet", "Salt");

        assertEquals(list.getHeaderViewsCount() + 2, list.getCount());
        assertEquals("Salt", ((KGFileForUI) list.getItemAtPosition(list.getHeaderViewsCount())).getDisplayName());
        assertEquals("Quiet", ((KGFileForUI) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getDisplayName());
    }

    /** 编辑 shows the check boxes and the edit bar: a row tapped is checked and counted, the bar's 播放 plays the checked song. */
    @Test
    public void editChecksARowAndTheBarPlaysIt() throws Exception {
        android.app.Activity main = StartRunner.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        for (String name : new String[] {"Quiet", "Salt"}) {
            File song = new File(main.getFilesDir(), name + ".mp3");
            new FileOutputStream(song).close();
            PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        }
        main.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
        for (String step : new String[] {"本地音乐", "Salt", "Quiet", "<", "最近播放", "编辑", "Salt"}) {
            StartRunner.press(main, step);
        }
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertEquals("Quiet", PlaybackServiceUtil.getDisplayName());
        assertEquals("已选择1首", ((TextView) page.findViewById(R.id.edit_bar_title)).getText().toString());
        StartRunner.press(main, "#edit_bar_play");
        assertEquals("Salt", PlaybackServiceUtil.getDisplayName());
        assertEquals(1, PlaybackServiceUtil.getQueueSize());
    }

    /** 全部播放 plays the listed songs from a random one (it played nothing, the 本地音乐 queue of three stayed). */
    @Test
    public void playAllPlaysAListedSong() throws Exception {
        android.app.Activity main = StartRunner.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        for (String name : new String[] {"Quiet", "Rain", "Salt"}) {
            File song = new File(main.getFilesDir(), name + ".mp3");
            new FileOutputStream(song).close();
            PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        }
        main.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
        for (String step : new String[] {"本地音乐", "Salt", "Quiet", "<", "最近播放", "全部播放"}) {
            StartRunner.press(main, step);
        }

        assertEquals(2, PlaybackServiceUtil.getQueueSize());
        assertTrue(String.valueOf(PlaybackServiceUtil.getDisplayName()),
                java.util.Arrays.asList("Salt", "Quiet").contains(PlaybackServiceUtil.getDisplayName()));
    }

    /**
     * A row's menu offers 评论 for a song with a hash, which opens the song's comments page by it (the page had
     * no case for it); a phone song has none to ask by and is offered no 评论 (it asked hash=null).
     */
    @Test
    public void itsMenusCommentOpensTheSongsComments() throws Exception {
        android.app.Activity main = StartRunner.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        File song = new File(main.getFilesDir(), "Salt.mp3");
        new FileOutputStream(song).close();
        PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        main.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
        Playlist playlist = new Playlist();
        playlist.setName("Road");
        com.zaltatro.android.common.entity.KGMusic music = new com.zaltatro.android.common.entity.KGMusic();
        music.setHash("abc123");
        music.setDisplayName("Lin - Sea");
        PlaylistMusicDao.addMusic((int) KGPlayListDao.addPlaylist(playlist), music, "/test");
        for (String step : new String[] {"本地音乐", "Salt", "<", "我的歌单", "Road", "Lin - Sea", "<", "<", "最近播放", "#menu_button@2"}) {
            main = StartRunner.press(main, step);
        }
        assertEquals(null, StartRunner.find(FragmentLauncher.getHost().getCurrentFragment().getView(), "评论"));
        for (String step : new String[] {"#menu_button@2", "#menu_button", "评论"}) {
            main = StartRunner.press(main, step);
        }

        android.support.v4.app.Fragment shown = FragmentLauncher.getHost().getCurrentFragment();
        assertTrue(String.valueOf(shown), shown instanceof com.zaltatro.android.app.flexowebview.KGFelxoWebFragment);
        assertTrue(shown.getArguments().getString("web_url"), shown.getArguments().getString("web_url").contains("/listen/music/song/comment/url"));
        assertTrue(shown.getArguments().getString("web_url"), shown.getArguments().getString("web_url").endsWith("hash=abc123"));
    }

    /** A row's menu 播放 plays that row as a tap on it does (it only closed the menu: the page had no case for it). */
    @Test
    public void itsMenusPlayPlaysTheRow() throws Exception {
        android.app.Activity main = StartRunner.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MediaActivity.class));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        for (String name : new String[] {"Quiet", "Salt"}) {
            File song = new File(main.getFilesDir(), name + ".mp3");
            new FileOutputStream(song).close();
            PlaybackServiceUtil.scanSingleFile(song.getPath(), false, false);
        }
        main.sendBroadcast(new Intent("com.zaltatro.android.update_audio_list"));
        for (String step : new String[] {"本地音乐", "Salt", "Quiet", "<", "最近播放", "#menu_button@2", "播放"}) {
            StartRunner.press(main, step);
        }

        assertEquals("Salt", PlaybackServiceUtil.getDisplayName());
        assertEquals(2, PlaybackServiceUtil.getQueueSize());
    }

    @Test
    public void itsMenuAddsTheSongToThePlaylistPicked() throws Exception {
        Playlist playlist = new Playlist();
        playlist.setName("路上听");
        KGPlayListDao.addPlaylist(playlist);
        playASongAndOpenRecentlyPlayed();

        page.getListDelegate().getMenuListener().onMenuItemClick(
                QuickMenuHelper.create(page).findItem(R.id.op_add_to_cloud), 0, list);
        ShadowAlertDialog picker = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        picker.clickOnItem(java.util.Arrays.asList(picker.getItems()).indexOf("路上听"));

        assertEquals("Sea", PlaylistMusicDao.getPlaylistMusics(playlist.getId(), "").get(0).getMusic().getSongName());
    }
}
