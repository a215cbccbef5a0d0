package com.zaltatro.framework.service.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.mediatransfer.pctransfer.PcTransferManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.module.mediatransfer.IPcTransferManager;
import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.player.PlayerOwnerManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.service.PlaybackManager;

/**
 * The host's background jobs that screens call: action traces, the radio channel's song history,
 * who holds the audio output, the sleep timer that pauses the music when its time is up, and the
 * PC song transfer (made on first use; its server then waits for the PC).
 */
public class BackgroundServiceUtil {

    private static final EasyTraceEvent PLAY_NOW = new EasyTraceEvent("PLAY_NOW");
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable timeUp = new Runnable() {
        public void run() {
            alarmEnd = 0;
            PlaybackManager.getInstance().pause();
        }
    };
    /** When the sleep timer fires (elapsed realtime), 0 when it is off. */
    private static long alarmEnd;
    private static IPcTransferManager pcTransferManager;

    private BackgroundServiceUtil() {
    }

    /** Sends a traced action to the statistics server. */
    public static void trace(TraceTask task) {
        StatisticsManager.post(task);
    }

    /** Traces that the song with that key (see PlaySongKeys) was played at once. */
    public static void tracePlayNow(String key) {
        trace(new TraceTask(KGCommonApplication.getContext(), PLAY_NOW, key));
    }

    /** The songs of the radio channel played so far. */
    public static KGSong[] getChannelSongsHistory() {
        return EnvManager.getChannelSongsHistory();
    }

    public static void setChannelSongsHistory(KGSong[] songs) {
        EnvManager.setChannelSongsHistory(songs);
    }

    public static void PlayerOwner_pushOwner(int owner) {
        PlayerOwnerManager.getInstance().pushOwner(owner);
    }

    public static void PlayerOwner_removeOwner(int owner) {
        PlayerOwnerManager.getInstance().removeOwner(owner);
    }

    public static boolean isTimerRunning() {
        return alarmEnd > 0;
    }

    /** The sleep timer's time left, 0 when it is off. */
    public static long getMusicAlarmMilliLeft() {
        return alarmEnd > 0 ? Math.max(0, alarmEnd - SystemClock.elapsedRealtime()) : 0;
    }

    /** Sets the sleep timer to pause the music in that time; 0 turns it off. */
    public static void setMusicAlarmMilliLeft(long millis) {
        handler.removeCallbacks(timeUp);
        alarmEnd = millis > 0 ? SystemClock.elapsedRealtime() + millis : 0;
        if (millis > 0) {
            handler.postDelayed(timeUp, millis);
        }
    }

    /**
     * The user changed the song while the sleep timer ran; when its time was already up (under a
     * second left), the timer ends now instead of letting the new song play.
     */
    public static void changeSongBeforeTimedFromUser(boolean timeIsUp) {
        if (timeIsUp && isTimerRunning()) {
            handler.removeCallbacks(timeUp);
            timeUp.run();
        }
    }

    public static synchronized IPcTransferManager getPcTransferManager() {
        if (pcTransferManager == null) {
            pcTransferManager = new PcTransferManager(KGCommonApplication.getContext());
        }
        return pcTransferManager;
    }

    public static void transferViaWireless(String ip, int port) {
        getPcTransferManager().transferViaWireless(ip, port);
    }

    public static void disConnectAllTransferThread(boolean fromUser) {
        getPcTransferManager().disConnect(fromUser);
    }

    public static int getTransferReceiverCount() {
        return getPcTransferManager().getReceiverCount();
    }

    public static int getTransferSuccessCount() {
        return getPcTransferManager().getSuccessCount();
    }

    public static boolean isTransferingSong() {
        return getPcTransferManager().isTransfering();
    }

    public static boolean transferViaUSB() {
        return "USB".equals(getPcTransferManager().getTransferType());
    }

    public static String getTransferType() {
        return getPcTransferManager().getTransferType();
    }

    public static PcMusic[] getTransferingSongList() {
        return getPcTransferManager().getTransferSongList();
    }

    public static String getPCName() {
        return getPcTransferManager().getPCName();
    }

    public static int getTransferState() {
        return getPcTransferManager().getState();
    }

    public static void showProgressNotification(int percentage, boolean clearable) {
        getPcTransferManager().showProgressNotification(percentage, clearable);
    }

    /** The running download of that file key, or null when none runs. */
    public static com.zaltatro.common.filemanager.entity.KGDownloadingInfo getDownloadFile(String fileKey) {
        return com.zaltatro.common.filemanager.service.util.FileServiceUtil.getDownloadInfo(fileKey);
    }

    /** Whether the file of that key is being downloaded now. */
    public static boolean isDownloading(String fileKey) {
        com.zaltatro.common.filemanager.entity.KGDownloadingInfo info = getDownloadFile(fileKey);
        return info != null && info.getState() == com.zaltatro.common.filemanager.entity.DownloadState.DOWNLOADING;
    }

    /** Whether the file of that key waits for its download to start. */
    public static boolean isInWaittingQueue(String fileKey) {
        com.zaltatro.common.filemanager.entity.KGDownloadingInfo info = getDownloadFile(fileKey);
        return info != null && info.getState() == com.zaltatro.common.filemanager.entity.DownloadState.WAITING;
    }
}
