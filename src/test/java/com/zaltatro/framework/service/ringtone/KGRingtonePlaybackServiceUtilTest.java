package com.zaltatro.framework.service.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.service.listener.RingtonePlayStateListener;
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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KGRingtonePlaybackServiceUtilTest {

    private final List<String> calls = new ArrayList<String>();
    private final RingtonePlayStateListener listener = new RingtonePlayStateListener.Stub() {
        public void onBufferingUpdate(int percent) {
        }

        public void onPrepared() {
            calls.add("prepared");
        }

        public void onCompletion() {
            calls.add("completion");
        }

        public void onError(int what, int extra) {
            calls.add("error");
        }
    };

    @After
    public void tearDown() {
        KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(listener);
        KGRingtonePlaybackServiceUtil.releaseRingtone();
        PlaybackServiceUtil.clearQueue();
    }

    private static String media(String name, int millis) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file.getPath();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aRingtonePausesTheMusicAndPlaysToItsEnd() throws IOException {
        PlaybackServiceUtil.playAll(RuntimeEnvironment.getApplication(),
                new KGFile[] {new KGFile().setFilePath(media("song.mp3", 60000))}, 0, -1L, "test");
        idle(10);
        Ringtone ringtone = new Ringtone();
        ringtone.setId("r1");
        ringtone.setFilePath(media("ring.mp3", 500));
        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(listener);

        KGRingtonePlaybackServiceUtil.playNewRingtone(ringtone);
        idle(10);
        assertEquals(KGRingtonePlaybackServiceUtil.STATUS_PLAYING, KGRingtonePlaybackServiceUtil.getRingtonePlayStatus());
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertTrue(KGRingtonePlaybackServiceUtil.isRingtoneEqualsDataSource(ringtone));

        idle(600);
        assertEquals(KGRingtonePlaybackServiceUtil.STATUS_IDLE, KGRingtonePlaybackServiceUtil.getRingtonePlayStatus());
        assertEquals("[prepared, completion]", calls.toString());
    }

    @Test
    public void aRingtoneThatCannotBeOpenedReportsAnError() {
        Ringtone ringtone = new Ringtone();
        ringtone.setId("r2");
        ringtone.setUrl("http://127.0.0.1:1/r2.mp3");
        ShadowMediaPlayer.addException(DataSource.toDataSource(ringtone.getUrl()), new IOException("unreachable"));
        KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(listener);

        KGRingtonePlaybackServiceUtil.playNewRingtone(ringtone);
        assertEquals(KGRingtonePlaybackServiceUtil.STATUS_ERROR, KGRingtonePlaybackServiceUtil.getRingtonePlayStatus());
        assertEquals("[error]", calls.toString());
    }
}
