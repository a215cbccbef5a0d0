package com.zaltatro.framework.service.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KGFmPlaybackServiceUtilTest {

    @After
    public void tearDown() {
        KGFmPlaybackServiceUtil.stop();
        PlaybackServiceUtil.clearQueue();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aStationTakesTurnsWithTheMusic() throws IOException {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        song.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackServiceUtil.playAll(RuntimeEnvironment.getApplication(),
                new KGFile[] {new KGFile().setFilePath(song.getPath())}, 0, -1L, "test");
        idle(10);

        RadioEntry station = new RadioEntry();
        station.setRadioKey(101);
        station.setPlayUrl("http://127.0.0.1:1/fm/101");
        station.setPlayUrlSuffix("/48.m3u8");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:1/fm/101/48.m3u8"),
                new ShadowMediaPlayer.MediaInfo(3600000, 200));
        KGFmPlaybackServiceUtil.setKGFmDataSource(Arrays.asList(station), 0);
        KGFmPlaybackServiceUtil.playKGFm();
        assertTrue(KGFmPlaybackServiceUtil.isKGFmBuffering());
        idle(300);
        assertTrue(KGFmPlaybackServiceUtil.isKGFmPlaying());
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertTrue(KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer());
        assertEquals(101, KGFmPlaybackServiceUtil.getKGFmCurrentChannelId());

        PlaybackServiceUtil.play();
        assertTrue(PlaybackServiceUtil.isPlaying());
        assertFalse(KGFmPlaybackServiceUtil.isKGFmPlaying());
        assertFalse(KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer());
    }
}
