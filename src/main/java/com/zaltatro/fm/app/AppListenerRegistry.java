package com.zaltatro.fm.app;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The FM module's way to the host's FM player ({@code KGFmPlaybackServiceUtil}, reached by name as
 * the module reaches every host class it plays through): hand it the station list, play, and ask
 * what plays. Without the host player, playing does nothing and the player answers "not playing".
 */
public class AppListenerRegistry {

    private static final String TAG = "AppListenerRegistry";
    private static final String PLAYER = "com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil";
    private static final String PLAY_PAGE = "com.zaltatro.fm.play.FmPlayFragment";

    private AppListenerRegistry() {
    }

    /** Hands the station list to the player, starting at the given position. */
    public static void setPlayList(RadioEntry[] radios, int position) {
        if (radios != null) {
            call("setKGFmDataSource", new Class<?>[] {List.class, int.class}, Arrays.asList(radios), position);
        }
    }

    public static void play() {
        call("playKGFm", new Class<?>[0]);
    }

    public static boolean isPlaying() {
        return Boolean.TRUE.equals(call("isKGFmPlaying", new Class<?>[0]));
    }

    public static boolean isBuffering() {
        return Boolean.TRUE.equals(call("isKGFmBuffering", new Class<?>[0]));
    }

    /** The player's position in the station list; -1 when there is none. */
    public static int getPlayIndex() {
        Object index = call("getKGFmQueuePosition", new Class<?>[0]);
        return index instanceof Integer ? (Integer) index : -1;
    }

    /** The key of the station the player holds; 0 when there is none. */
    public static long getPlayingRadioKey() {
        Object key = call("getKGFmCurrentChannelId", new Class<?>[0]);
        return key instanceof Long ? (Long) key : 0L;
    }

    /** Opens the FM player page. */
    public static void openPlayPage() {
        try {
            FragmentLauncher.startFragment(Class.forName(PLAY_PAGE), new Bundle());
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "no FM play page");
        }
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName(PLAYER).getMethod(name, types);
            return method.invoke(null, args);
        } catch (Exception e) {
            LogUtil.e(TAG, name + ": " + e);
            return null;
        }
    }
}
