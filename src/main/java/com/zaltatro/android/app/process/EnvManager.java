package com.zaltatro.android.app.process;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The running app's state that the music screens share: whether the user lets the app go
 * online, the songs just added to the library (shown as new), the radio's last songs, and the
 * music alarm's choice.
 */
public class EnvManager {

    private static final Set<Long> newAddKGSongIds = new HashSet<Long>();
    private static KGSong[] channelSongsHistory;
    private static int musicAlarmSelectedPosition;
    private static int musicAlarmMinutes;
    private static boolean dlnaPreparing;

    private EnvManager() {
    }

    /** Whether the user's network setting lets the app go online now (offline mode, Wi-Fi only). */
    public static boolean isOnline() {
        return UserEnvironment.isOnline();
    }

    public static boolean isOnlineMode() {
        return isOnline();
    }

    public static boolean isConnectionAllowed() {
        return isOnline();
    }

    public static boolean isNetworkAllowed() {
        return isOnline();
    }

    /** Whether the device has a network now (whatever the user's setting). */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    /** A song was added to the library: it shows as new until it is played or removed. */
    public static void onSongImported(long kgSongId) {
        addNewAddKGSongId(kgSongId);
    }

    public static void notifySongDeleted(long kgSongId) {
        removeNewAddKGSongId(kgSongId);
    }

    public static void addNewAddKGSongId(long kgSongId) {
        synchronized (newAddKGSongIds) {
            newAddKGSongIds.add(kgSongId);
        }
    }

    public static void removeNewAddKGSongId(long kgSongId) {
        synchronized (newAddKGSongIds) {
            newAddKGSongIds.remove(kgSongId);
        }
    }

    public static boolean isNewAddKGSongIdArrayContain(long kgSongId) {
        synchronized (newAddKGSongIds) {
            return newAddKGSongIds.contains(kgSongId);
        }
    }

    public static int getNewAddKGSongIdArraySize() {
        synchronized (newAddKGSongIds) {
            return newAddKGSongIds.size();
        }
    }

    public static void clearNewAddKGSongIdArray() {
        synchronized (newAddKGSongIds) {
            newAddKGSongIds.clear();
        }
    }

    /** The songs the radio played last (a channel's first song when it starts). */
    public static void setChannelSongsHistory(KGSong[] songs) {
        channelSongsHistory = songs;
    }

    public static KGSong[] getChannelSongsHistory() {
        return channelSongsHistory;
    }

    public static int getMusicAlarmSelectedPosition() {
        return musicAlarmSelectedPosition;
    }

    public static void setMusicAlarmSelectedPosition(int position) {
        musicAlarmSelectedPosition = position;
    }

    public static int getMusicAlarmMinutes() {
        return musicAlarmMinutes;
    }

    public static void setMusicAlarmMinutes(int minutes) {
        musicAlarmMinutes = minutes;
    }

    public static void setActivityIndex(int index) {
        ForeAppWrapper.setActivityIndex(index);
    }

    public static int getCurrentActivityIndex() {
        return ForeAppWrapper.sCurrentActivityIndex;
    }

    public static void setDlnaPreparing(boolean preparing) {
        dlnaPreparing = preparing;
    }

    public static boolean isDlnaPreparing() {
        return dlnaPreparing;
    }

    private static com.zaltatro.framework.statistics.kpi.entity.SearchValidity searchValidity;

    /** Keeps that the last song search found something (for the search's statistics). */
    public static void setSearchValidity(com.zaltatro.framework.statistics.kpi.entity.SearchValidity validity) {
        searchValidity = validity;
    }

    public static com.zaltatro.framework.statistics.kpi.entity.SearchValidity getSearchValidity() {
        return searchValidity;
    }
}
