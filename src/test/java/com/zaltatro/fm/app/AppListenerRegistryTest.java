package com.zaltatro.fm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListenerRegistryTest {

    @After
    public void tearDown() {
        KGFmPlaybackServiceUtil.stop();
        KGFmPlaybackServiceUtil.setKGFmDataSource(null, -1);
    }

    @Test
    public void stationPagesHearThePlayerThroughTheRegistry() {
        final List<String> heard = new ArrayList<String>();
        KGFmPlayStateListener listener = new KGFmPlayStateListener.Stub() {
            @Override
            public void onBufferingStart() {
                heard.add("buffering");
            }

            @Override
            public void onPlay() {
                heard.add("play");
            }

            @Override
            public void onPause() {
                heard.add("pause");
            }
        };
        RadioEntry station = new RadioEntry();
        station.setRadioKey(202);
        station.setPlayUrl("http://127.0.0.1:1/fm/202");
        station.setPlayUrlSuffix("/24.m3u8");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:1/fm/202/24.m3u8"),
                new ShadowMediaPlayer.MediaInfo(3600000, 100));

        AppListenerRegistry.addPlayStateListener(listener);
        AppListenerRegistry.setPlayList(new RadioEntry[] {station}, 0);
        AppListenerRegistry.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(AppListenerRegistry.isPlaying());
        assertEquals(202, AppListenerRegistry.getPlayingRadioKey());
        AppListenerRegistry.pause();
        assertTrue(AppListenerRegistry.isPaused());
        AppListenerRegistry.removePlayStateListener(listener);
        AppListenerRegistry.play();

        assertEquals("[buffering, play, pause]", heard.toString());
    }
}
