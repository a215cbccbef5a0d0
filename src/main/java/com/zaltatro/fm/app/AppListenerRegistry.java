package com.zaltatro.fm.app;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;

import java.util.Arrays;

/**
 * The FM module's way to the host's FM player ({@code KGFmPlaybackServiceUtil}): hand it the station
 * list, play, pause, ask what plays, and register the screens' play-state listeners.
 */
public class AppListenerRegistry {

    private AppListenerRegistry() {
    }

    /** Hands the station list to the player, starting at the given position. */
    public static void setPlayList(RadioEntry[] radios, int position) {
        if (radios != null) {
            KGFmPlaybackServiceUtil.setKGFmDataSource(Arrays.asList(radios), position);
        }
    }

    /** The stations the player holds (the FM module's circular list). */
    public static RadioEntry[] getRadioEntries() {
        return KGFmPlaybackServiceUtil.getKGFmDataSource();
    }

    /** Plays the next station; from names who asks (1 the player page). */
    public static void switchToNext(int from) {
        KGFmPlaybackServiceUtil.nextKGFm(from);
    }

    /** Plays the previous station; from names who asks (1 the player page). */
    public static void switchToPrevious(int from) {
        KGFmPlaybackServiceUtil.prevKGFm(from);
    }

    public static void stop() {
        KGFmPlaybackServiceUtil.stop();
    }

    public static void play() {
        KGFmPlaybackServiceUtil.playKGFm();
    }

    public static void pause() {
        KGFmPlaybackServiceUtil.pauseKGFm();
    }

    public static boolean isPlaying() {
        return KGFmPlaybackServiceUtil.isKGFmPlaying();
    }

    public static boolean isPaused() {
        return KGFmPlaybackServiceUtil.isKGFmPaused();
    }

    public static boolean isBuffering() {
        return KGFmPlaybackServiceUtil.isKGFmBuffering();
    }

    /** The FM player, not the music player, is the one in use. */
    public static boolean isRadioSource() {
        return KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer();
    }

    /** The player's position in the station list; -1 when there is none. */
    public static int getPlayIndex() {
        return KGFmPlaybackServiceUtil.getKGFmQueuePosition();
    }

    /** The key of the station the player holds; 0 when there is none. */
    public static long getPlayingRadioKey() {
        return KGFmPlaybackServiceUtil.getKGFmCurrentChannelId();
    }

    public static void addPlayStateListener(KGFmPlayStateListener listener) {
        KGFmPlaybackServiceUtil.addPlayStateListener(listener);
    }

    public static void removePlayStateListener(KGFmPlayStateListener listener) {
        KGFmPlaybackServiceUtil.removePlayStateListener(listener);
    }

    /** The stand-alone FM app was started: it plays the radio now, so this player stops. */
    public static void onFmAppLaunched() {
        KGFmPlaybackServiceUtil.stop();
    }

    public static boolean isLoggedIn() {
        return UserEnvironment.isLoggedIn();
    }

    public static boolean isVipUser() {
        return UserEnvironment.isVipUser();
    }

    /** Opens the FM player page. */
    public static void openPlayPage() {
        try {
            FragmentLauncher.startFragment(Class.forName("com.zaltatro.fm.play.FmPlayFragment"), new Bundle());
        } catch (ClassNotFoundException e) {
            LogUtil.e("AppListenerRegistry", "no FM play page");
        }
    }
}
