package com.zaltatro.framework.service.util;

import android.content.Context;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.PlaybackManager;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

import java.util.Random;

/**
 * How the screens reach the app's music player ({@link PlaybackManager}): play a list, insert a
 * song, pause, seek, ask what plays. The player runs in the app's process, so the calls go
 * straight to it. The context and page path that callers pass name where playback was started.
 */
public class PlaybackServiceUtil {

    private static volatile boolean loadingMode;
    private static final Random random = new Random();

    private PlaybackServiceUtil() {
    }

    private static PlaybackManager player() {
        return PlaybackManager.getInstance();
    }

    private static KGMusicWrapper[] wrap(KGFile[] files) {
        KGMusicWrapper[] songs = new KGMusicWrapper[files == null ? 0 : files.length];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = new KGMusicWrapper(files[i]);
        }
        return songs;
    }

    /** The player is in this process: it is always there. */
    public static boolean checkServiceBinded() {
        return true;
    }

    /** A song is loaded in the player. */
    public static boolean isInitialized() {
        return player().isInitialized();
    }

    // ---- playing lists

    public static void playAll(Context context, KGFile[] files, int pos, long playlistId, String pagePath) {
        player().playAll(wrap(files), pos, PlaybackManager.PLAY_MODE_ORDER, playlistId, pagePath);
    }

    /** Plays the list over and over. */
    public static void playAllWithCycle(Context context, KGFile[] files, int pos, long playlistId, String pagePath) {
        player().playAll(wrap(files), pos, PlaybackManager.PLAY_MODE_CYCLE, playlistId, pagePath);
    }

    /** Plays the list in random order, starting with the song at pos. */
    public static void playAllWithRandom(Context context, KGFile[] files, int pos, long playlistId, String pagePath) {
        player().playAll(wrap(files), pos, PlaybackManager.PLAY_MODE_RANDOM, playlistId, pagePath);
    }

    /** Where a play-all of a list of that length starts: anywhere in random mode, else at the top. */
    public static int getPlayPosition(int length) {
        if (length > 1 && player().getPlayMode() == PlaybackManager.PLAY_MODE_RANDOM) {
            return random.nextInt(length);
        }
        return 0;
    }

    /** Puts the song after the current one: to play next when asNext, else to play now. */
    public static void insertPlay(Context context, KGFile file, boolean asNext, String pagePath) {
        insertPlay(context, new KGFile[] {file}, asNext, pagePath);
    }

    public static void insertPlay(Context context, KGFile[] files, boolean asNext, String pagePath) {
        player().insert(wrap(files), asNext, pagePath);
    }

    /** Adds the songs at the end of the queue. */
    public static void enqueue(KGFile[] files, String pagePath) {
        player().enqueue(wrap(files), pagePath);
    }

    // ---- controls

    public static void play() {
        player().play();
    }

    public static void pause() {
        player().pause();
    }

    public static void stop() {
        player().stop();
    }

    public static void next() {
        player().next();
    }

    public static void previous() {
        player().previous();
    }

    public static void seek(long msec) {
        player().seekTo((int) msec);
    }

    // ---- the queue

    public static KGMusicWrapper[] getQueueWrapper() {
        return player().getQueue();
    }

    public static int getQueueSize() {
        return player().getQueueSize();
    }

    public static boolean isQueueEmpty() {
        return player().getQueueSize() == 0;
    }

    /** The position of the current song in the queue, -1 with none. */
    public static int getPlayPos() {
        return player().getPlayPos();
    }

    public static int getQueuePosition() {
        return player().getPlayPos();
    }

    public static void clearQueue() {
        player().clearQueue();
    }

    public static void removeAllTrack() {
        player().clearQueue();
    }

    public static void removeTrackById(final long id) {
        removeTrackById(new long[] {id});
    }

    /** Takes the songs with these file ids out of the queue. */
    public static void removeTrackById(final long[] ids) {
        player().remove(new PlaybackManager.Matcher() {
            public boolean matches(KGMusicWrapper song) {
                for (long id : ids) {
                    if (song.getKGFile().getId() == id) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Takes the songs with these hashes out of the queue. */
    public static void removeTrackByHashValue(final String[] hashes) {
        player().remove(new PlaybackManager.Matcher() {
            public boolean matches(KGMusicWrapper song) {
                for (String hash : hashes) {
                    if (hash != null && hash.equalsIgnoreCase(song.getHash())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    // ---- what plays

    public static boolean isPlaying() {
        return player().isPlaying();
    }

    public static boolean isBuffering() {
        return player().isBuffering();
    }

    public static boolean isDataSourcePrepared() {
        return player().isPrepared();
    }

    /** The one audio player plays the music queue (no other player, such as DLNA's, is used). */
    public static boolean isCurrentUseAudioPlayer() {
        return true;
    }

    public static boolean isUsingDLNAPlayer() {
        return false;
    }

    /** The current song is streamed, not played from a file on the device. */
    public static boolean isNetPlay() {
        KGMusicWrapper song = player().getCurrent();
        return song != null && song.isNetPlay();
    }

    /** True when the song is the one the player holds. */
    public static boolean comparePlaySongAndInputSong(KGFile file) {
        KGMusicWrapper song = player().getCurrent();
        return song != null && song.isSameSong(file);
    }

    public static String getDisplayName() {
        KGMusicWrapper song = player().getCurrent();
        return song == null ? null : song.getDisplayName();
    }

    public static String getCurrentHashvalue() {
        KGMusicWrapper song = player().getCurrent();
        return song == null ? null : song.getHash();
    }

    public static String getHashvalue() {
        return getCurrentHashvalue();
    }

    public static long getCurrentPosition() {
        return player().position();
    }

    public static long getDuration() {
        return player().duration();
    }

    public static int getPlayModeValue() {
        return player().getPlayMode();
    }

    public static int getMusicType() {
        return player().getMusicType();
    }

    public static void setMusicType(int type) {
        player().setMusicType(type);
    }

    // ---- loading a list before it plays (radio channels)

    /** The songs to play are being fetched: screens show that playback is on its way. */
    public static void turnOnLoadingMode() {
        loadingMode = true;
    }

    public static void cancelLoadingMode() {
        loadingMode = false;
    }

    public static boolean isInLoadingMode() {
        return loadingMode;
    }
}
