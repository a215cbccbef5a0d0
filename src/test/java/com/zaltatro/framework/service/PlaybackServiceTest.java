package com.zaltatro.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.player.PlayerOwnerManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    private final List<String> broadcasts = new ArrayList<String>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PlaybackManager.ACTION_META_CHANGED);
        filter.addAction(PlaybackManager.ACTION_PLAYBACK_COMPLETE);
        filter.addAction(PlaybackManager.ACTION_PLAYBACK_END);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        PlaybackServiceUtil.clearQueue();
    }

    private KGFile song(String name) throws IOException {
        return song(name, 1000);
    }

    /** A song file on the device that the media player knows to last that long. */
    private KGFile song(String name, int millis) throws IOException {
        File file = new File(app.getFilesDir(), name + ".mp3");
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
        return new KGFile().setFilePath(file.getPath()).setHash(name).setDisplayName(name);
    }

    private void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheQueueAndMovesToTheNextSong() throws IOException {
        PlaybackServiceUtil.playAll(app, new KGFile[] {song("a"), song("b")}, 0, -1L, "test");
        play(10);
        assertTrue(PlaybackServiceUtil.isPlaying());
        assertEquals("a", PlaybackServiceUtil.getDisplayName());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlaybackService.class.getName(), started.getComponent().getClassName());

        play(1100);
        assertTrue(PlaybackServiceUtil.isPlaying());
        assertEquals(1, PlaybackServiceUtil.getPlayPos());
        assertEquals("b", PlaybackServiceUtil.getCurrentHashvalue());

        play(1100);
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertTrue(broadcasts.contains(PlaybackManager.ACTION_PLAYBACK_COMPLETE));
        assertEquals(PlaybackService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(2, count(PlaybackManager.ACTION_META_CHANGED));
    }

    @Test
    public void playNextWaitsItsTurnAndRemovingTheCurrentSongPlaysTheFollowingOne() throws IOException {
        KGFile a = song("a");
        PlaybackServiceUtil.playAll(app, new KGFile[] {a, song("b")}, 0, -1L, "test");
        play(10);
        KGSong online = new KGSong();
        online.setHash("c");
        online.setPlayUrl("http://127.0.0.1:1/c.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(online.getPlayUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlaybackServiceUtil.insertPlay(app, online, true, "test");
        assertTrue(PlaybackServiceUtil.comparePlaySongAndInputSong(a));
        assertEquals("c", PlaybackServiceUtil.getQueueWrapper()[1].getHash());

        PlaybackServiceUtil.removeTrackByHashValue(new String[] {"a"});
        play(10);
        assertTrue(PlaybackServiceUtil.comparePlaySongAndInputSong(online));
        assertTrue(PlaybackServiceUtil.isNetPlay());
        assertTrue(PlaybackServiceUtil.isPlaying());
        assertEquals(2, PlaybackServiceUtil.getQueueSize());

        PlaybackServiceUtil.next();
        PlaybackServiceUtil.next();
        play(10);
        assertEquals("a user's next after the last song starts the queue again", 0, PlaybackServiceUtil.getPlayPos());
    }

    @Test
    public void aSongThePlayerCannotOpenEndsPlayback() {
        KGFile missing = new KGFile().setUrl("http://127.0.0.1:1/none.mp3").setHash("x");
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing.getUrl()), new IOException("no such song"));
        PlaybackServiceUtil.playAll(app, new KGFile[] {missing}, 0, -1L, "test");
        play(10);
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertFalse(PlaybackServiceUtil.isInitialized());
        assertTrue(broadcasts.contains(PlaybackManager.ACTION_PLAYBACK_END));
    }

    @Test
    public void anotherPlayerTakingTheOutputPausesTheMusic() throws IOException {
        PlaybackServiceUtil.playAll(app, new KGFile[] {song("a")}, 0, -1L, "test");
        play(10);
        BackgroundServiceUtil.PlayerOwner_pushOwner(5);
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertEquals(5, PlayerOwnerManager.getInstance().getCurrentOwner());
        BackgroundServiceUtil.PlayerOwner_removeOwner(5);
        assertEquals(PlayerOwnerManager.OWNER_MUSIC, PlayerOwnerManager.getInstance().getCurrentOwner());
    }

    @Test
    public void theSleepTimerPausesTheMusicWhenItsTimeIsUp() throws IOException {
        PlaybackServiceUtil.playAll(app, new KGFile[] {song("a", 60000)}, 0, -1L, "test");
        BackgroundServiceUtil.setMusicAlarmMilliLeft(30000);
        play(20000);
        assertTrue(PlaybackServiceUtil.isPlaying());
        assertTrue(BackgroundServiceUtil.getMusicAlarmMilliLeft() <= 10000);
        play(10000);
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertFalse(BackgroundServiceUtil.isTimerRunning());
    }

    private int count(String action) {
        int n = 0;
        for (String a : broadcasts) {
            n += a.equals(action) ? 1 : 0;
        }
        return n;
    }
}
