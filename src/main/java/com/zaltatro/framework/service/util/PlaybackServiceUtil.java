package com.zaltatro.framework.service.util;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.android.netmusic.radio.runner.RunnerManager;
import com.zaltatro.android.netmusic.radio.runner.RunningRadioPlayerHelper;
import com.zaltatro.android.netmusic.radio.runner.PlayQueueRecoverHelper;
import com.zaltatro.android.netmusic.radio.runner.voice.SoundManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.PlaybackManager;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

import java.util.ArrayList;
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

    private static KGMusicWrapper[] wrap(KGSong[] list) {
        KGMusicWrapper[] songs = new KGMusicWrapper[list == null ? 0 : list.length];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = new KGMusicWrapper(list[i]);
        }
        return songs;
    }

    private static KGMusicWrapper[] wrap(KGMusic[] musics) {
        KGMusicWrapper[] songs = new KGMusicWrapper[musics == null ? 0 : musics.length];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = new KGMusicWrapper(musics[i]);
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

    // ---- playing lists: the context and page path name where playback was started

    private static void playList(KGMusicWrapper[] songs, int pos, PlayMode mode) {
        player().playAll(songs, pos, mode, PlaybackManager.MUSIC_TYPE_LIST);
    }

    public static void playAll(Context context, KGSong[] songs, int pos, long playlistId, String pagePath) {
        playList(wrap(songs), pos, PlayMode.ORDER);
    }

    public static void playAll(Context context, KGMusic[] musics, int pos, long playlistId, String pagePath) {
        playList(wrap(musics), pos, PlayMode.ORDER);
    }

    public static void playAll(Context context, java.util.List<? extends KGMusic> musics, int pos, long playlistId,
            String pagePath) {
        playAll(context, musics.toArray(new KGMusic[musics.size()]), pos, playlistId, pagePath);
    }

    public static void playAll(Context context, KGFile[] files, int pos, long playlistId, String pagePath) {
        playList(wrap(files), pos, PlayMode.ORDER);
    }

    /** Plays the list over and over. */
    public static void playAllWithCycle(Context context, KGSong[] songs, int pos, long playlistId, String pagePath) {
        playList(wrap(songs), pos, PlayMode.CYCLE);
    }

    public static void playAllWithCycle(Context context, KGMusic[] musics, int pos, long playlistId, String pagePath) {
        playList(wrap(musics), pos, PlayMode.CYCLE);
    }

    /** Plays the list in random order, starting with the song at pos. */
    public static void playAllWithRandom(Context context, KGSong[] songs, int pos, long playlistId, String pagePath) {
        playList(wrap(songs), pos, PlayMode.RANDOM);
    }

    public static void playAllWithRandom(Context context, KGMusic[] musics, int pos, long playlistId, String pagePath) {
        playList(wrap(musics), pos, PlayMode.RANDOM);
    }

    public static void playAllWithRandom(Context context, KGFile[] files, int pos, long playlistId, String pagePath) {
        playList(wrap(files), pos, PlayMode.RANDOM);
    }

    /** Where a play-all of a list of that length starts: anywhere in random mode, else at the top. */
    public static int getPlayPosition(int length) {
        if (length > 1 && player().getPlayMode() == PlayMode.RANDOM) {
            return random.nextInt(length);
        }
        return 0;
    }

    /** Plays the songs of a radio channel from the first; the channel is set with setCurrentPlayChannel. */
    public static void playChannelMusic(Context context, KGSong[] songs, long playlistId, String pagePath) {
        playChannelMusic(context, songs, 0, 0, playlistId, pagePath);
    }

    public static void playChannelMusic(Context context, KGSong[] songs, int pos, int fmId, long playlistId,
            String pagePath) {
        player().playAll(wrap(songs), pos, PlayMode.ORDER, PlaybackManager.MUSIC_TYPE_CHANNEL);
    }

    /** The queue holds the songs of a radio channel. */
    public static boolean isPlayChannelMusic() {
        return player().getMusicType() == PlaybackManager.MUSIC_TYPE_CHANNEL;
    }

    public static Channel getCurrentPlayChannel() {
        return player().getChannel();
    }

    public static void setCurrentPlayChannel(Channel channel) {
        player().setChannel(channel);
    }

    /** Puts the song after the current one: to play next when asNext, else to play now. */
    /** Hands the albums to the host's purchase service; this build has none, so nothing is bought. */
    public static void startAlbumFeesBuy(com.zaltatro.framework.netmusic.bills.entity.SingerAlbum[] albums) {
    }

    /** Plays the local songs' files from that one (the local lists). */
    public static void playAll(Context context, LocalMusic[] songs, int pos, long playlistId, String pagePath) {
        KGFile[] files = new KGFile[songs.length];
        for (int i = 0; i < songs.length; i++) {
            files[i] = songs[i].getKgFile();
        }
        playAll(context, files, pos, playlistId, pagePath);
    }

    public static void insertPlay(Context context, LocalMusic song, boolean asNext, String pagePath) {
        insertPlay(context, song.getKgFile(), asNext, pagePath);
    }

    public static void insertPlay(Context context, KGSong song, boolean asNext, String pagePath) {
        player().insert(wrap(new KGSong[] {song}), asNext);
    }

    public static void insertPlay(Context context, KGMusic music, boolean asNext, String pagePath) {
        player().insert(wrap(new KGMusic[] {music}), asNext);
    }

    public static void insertPlay(Context context, KGFile file, boolean asNext, String pagePath) {
        player().insert(wrap(new KGFile[] {file}), asNext);
    }

    public static void insertPlay(Context context, KGSong[] songs, boolean asNext, String pagePath) {
        player().insert(wrap(songs), asNext);
    }

    public static void insertPlay(Context context, KGMusic[] musics, boolean asNext, String pagePath) {
        player().insert(wrap(musics), asNext);
    }

    public static void insertPlay(Context context, KGFile[] files, boolean asNext, String pagePath) {
        player().insert(wrap(files), asNext);
    }

    /** Adds the songs at the end of the queue. */
    public static void enqueue(KGSong[] songs, String pagePath) {
        player().enqueue(wrap(songs));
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

    /** Takes the songs with these file ids out of the queue; gives how many were taken out. */
    public static int removeTrackById(final long[] ids) {
        final int[] removed = new int[1];
        player().remove(new PlaybackManager.Matcher() {
            public boolean matches(KGMusicWrapper song) {
                for (long id : ids) {
                    if (song.getKGFile().getId() == id) {
                        removed[0]++;
                        return true;
                    }
                }
                return false;
            }
        });
        return removed[0];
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

    private static volatile boolean playingMV;

    /** Whether the MV player page is playing an MV (the music is paused meanwhile). */
    public static boolean isPlayingMV() {
        return playingMV;
    }

    public static void setPlayingMV(boolean playing) {
        playingMV = playing;
    }

    public static boolean isPlaying() {
        return player().isPlaying();
    }

    public static boolean isBuffering() {
        return player().isBuffering();
    }

    public static boolean isDataSourcePrepared() {
        return player().isPrepared();
    }

    /** A streamed song is loading before it first plays. */
    public static boolean isOnFirstBuffering() {
        return isNetPlay() && player().isInitialized() && !player().isPrepared();
    }

    /** The size of the streamed song, from its file; 0 when not known. */
    public static long getTotalSize() {
        KGMusicWrapper song = player().getCurrent();
        return song == null ? 0 : song.getKGFile().getFileSize();
    }

    /** How much of the streamed song has arrived, by the player's buffered share of its size. */
    public static long getBufferedSize() {
        return getTotalSize() * player().getBufferedPercent() / 100;
    }

    /** The phone's audio player plays the music queue (no DLNA renderer is chosen). */
    public static boolean isCurrentUseAudioPlayer() {
        return !isUsingDLNAPlayer();
    }

    public static boolean isUsingDLNAPlayer() {
        return player().isUsingDLNAPlayer();
    }

    /** A chosen DLNA renderer's player plays the current song from its URL (null: the phone plays it again). */
    public static void setDLNAPlayer(com.zaltatro.common.module.dlna.DLNAPlayer dlna, String url, String metadata,
            int volume) {
        player().setDLNAPlayer(dlna, url, metadata, volume);
    }

    public static void setDLNAVolume(int volume) {
        player().setDLNAVolume(volume);
    }

    /** The carrier's free-traffic proxy carries MVs too while it is on. */
    public static boolean isMVProxyValid() {
        return com.zaltatro.common.business.unicom.UnicomManager.isProxyEnabled();
    }

    /** The current song is streamed, not played from a file on the device. */
    public static boolean isNetPlay() {
        KGMusicWrapper song = player().getCurrent();
        return song != null && song.isNetPlay();
    }

    /** True when the song is the one the player holds. */
    public static boolean comparePlaySongAndInputSong(KGSong song) {
        return song != null && isCurrent(new KGMusicWrapper(song));
    }

    public static boolean comparePlaySongAndInputSong(KGMusic music) {
        return music != null && isCurrent(new KGMusicWrapper(music));
    }

    public static boolean comparePlaySongAndInputSong(KGFile file) {
        return file != null && isCurrent(new KGMusicWrapper(file));
    }

    /** True when the local song's file is the one the player holds. */
    public static boolean comparePlaySongAndInputSong(LocalMusic music) {
        return music != null && music.getFileInfo() != null && isCurrent(new KGMusicWrapper(music.getFileInfo()));
    }

    private static boolean isCurrent(KGMusicWrapper other) {
        KGMusicWrapper song = player().getCurrent();
        return song != null && song.isSameSong(other);
    }

    /** True when the song has the name of the one the player holds. */
    public static boolean comparePlaySongDisplayName(KGSong song) {
        String name = getDisplayName();
        return song != null && name != null && name.equals(song.getDisplayName());
    }

    /** True when the player holds the song with that hash, or, for a song without one, that name. */
    public static boolean compareSongWithMusicHash(String hash, String displayName) {
        KGMusicWrapper song = player().getCurrent();
        if (song == null) {
            return false;
        }
        if (!TextUtils.isEmpty(hash) && !TextUtils.isEmpty(song.getHash())) {
            return hash.equalsIgnoreCase(song.getHash());
        }
        return displayName != null && displayName.equals(song.getDisplayName());
    }

    public static KGSong getCurKGSong() {
        KGMusicWrapper song = player().getCurrent();
        return song == null ? null : song.getKGSong();
    }

    public static KGSong[] getQueueAndConvertToKGSongs() {
        KGMusicWrapper[] queue = player().getQueue();
        KGSong[] songs = new KGSong[queue.length];
        for (int i = 0; i < queue.length; i++) {
            songs[i] = queue[i].getKGSong();
        }
        return songs;
    }

    public static String getAlbumName() {
        KGSong song = getCurKGSong();
        return song == null ? null : song.getAlbumName();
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

    public static PlayMode getPlayMode() {
        return player().getPlayMode();
    }

    /** The play mode as a number, to keep it. */
    public static int getPlayModeValue() {
        return player().getPlayMode().ordinal();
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

    // ---- the scan's special files (audio names without audio content)

    public static ArrayList<SpecialFileInfo> getSpecialFilelInfoArray() {
        return ScanUtil.getInstance(KGCommonApplication.getContext()).getSpecialFiles();
    }

    public static void clearSpecialFileList() {
        ScanUtil.getInstance(KGCommonApplication.getContext()).clearSpecialFiles();
    }

    /** Adds the special file to the local songs, as the user asked. */
    public static void scanSpecialFile(String path, String displayName) {
        ScanUtil.getInstance(KGCommonApplication.getContext()).saveSpecialFile(path, displayName);
    }

    /** Adds the song files that the PC put in its folder of each storage to the local songs (quietly). */
    public static void scanFilesFromPCKugou() {
        ArrayList<String> folders = new ArrayList<String>();
        for (String folder : com.zaltatro.android.mediatransfer.pctransfer.receiver.UsbConnectReceiver.getPcSongFolders()) {
            if (new java.io.File(folder).isDirectory()) {
                folders.add(folder);
            }
        }
        if (!folders.isEmpty()) {
            ScanUtil.getInstance(KGCommonApplication.getContext()).scanFolder(false, false, folders, false, false, true, true);
        }
    }

    /** Adds one received song file to the local songs; gives its local song id, -1 when it failed. */
    public static long scanSingleFile(String path, boolean lengthLimited, boolean addNewMark) {
        return com.zaltatro.android.mediatransfer.bridge.MediaStoreHelper.insert(path, lengthLimited, addNewMark);
    }

    // ---- the running radio: the songs that match the runner's pace, and its voice prompts

    private static android.os.Handler runningWorker;

    /** Plays the running radio's songs for that pace (steps a minute) on the player's worker thread. */
    public static void playRunningSongs(final int bpm, final boolean isAuto) {
        retryPlayRunningSongs(bpm, isAuto, 0);
    }

    /** The same, after the delay, if the runner still runs then. */
    public static synchronized void retryPlayRunningSongs(final int bpm, final boolean isAuto, long delayMillis) {
        if (runningWorker == null) {
            android.os.HandlerThread thread = new android.os.HandlerThread("running-radio");
            thread.start();
            runningWorker = new android.os.Handler(thread.getLooper());
        }
        runningWorker.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RunnerManager.isRunning()) {
                    RunningRadioPlayerHelper.playForBpm(KGCommonApplication.getContext(), bpm, isAuto);
                }
            }
        }, delayMillis);
    }

    public static boolean isRunnerRunning() {
        return RunnerManager.isRunning();
    }

    /** Speaks the running radio's prompts, one sound file after the other. */
    public static void playRunningRadioVoice(String[] paths) {
        SoundManager.getInstance().playQueueArray(KGCommonApplication.getContext(), paths);
    }

    /** Plays the queue as it stands from that song on (the running page's play button). */
    public static void playAll(Context context, KGMusicWrapper[] queue, int pos, int musicType, boolean random) {
        player().playAll(queue, pos, random ? PlayMode.RANDOM : PlayMode.ORDER, musicType);
    }

    /** Puts the local songs back as the queue (after a run that found no queue to give back). */
    public static void reloadQueueAfterScan(boolean autoPlay) {
        java.util.List<LocalMusic> songs = com.zaltatro.framework.database.LocalMusicDao.getLocalMusicWithFile();
        KGMusicWrapper[] queue = wrap(songs.toArray(new KGMusic[songs.size()]));
        if (autoPlay && queue.length > 0) {
            player().playAll(queue, 0, PlayMode.ORDER, PlaybackManager.MUSIC_TYPE_LIST);
        } else {
            player().setQueue(queue, true);
        }
    }

    /** The lyric follows the song from its first line again (after a seek). */
    public static void resetLyricRowIndex() {
        com.zaltatro.framework.lyric.LyricManager.getInstance().reset();
    }

    // The run itself (steps, pace, distance, time) is RunnerManager's; the running pages reach it here.

    public static void startRunnerRadioService(boolean gps) {
        RunnerManager.getInstance().start(gps);
    }

    public static void pauseRunnerRadioService(boolean resume) {
        if (RunnerManager.isRunning()) {
            RunnerManager.getInstance().pauseOrResume(resume);
        }
    }

    public static void stopRunnerRadioService() {
        RunnerManager.stopRunner();
    }

    /** The runner's steps a minute now, -1 when no run goes on. */
    public static int runnerGetCurrentBPM() {
        return RunnerManager.isRunning() ? RunnerManager.getInstance().getSensorSteps() : -1;
    }

    /** The steps a minute over the whole run. */
    public static int getAllAverageBpm() {
        return RunnerManager.isRunning() ? RunnerManager.getInstance().getCadence() : 0;
    }

    /** Kilometres run, -1 when no run goes on. */
    public static double runnerGetRunningDistance() {
        return RunnerManager.isRunning() ? RunnerManager.getInstance().getDistance() : -1;
    }

    /** Milliseconds run, pauses left out. */
    public static long runnerGetUsedTime() {
        return RunnerManager.isRunning() ? RunnerManager.getInstance().getElapsedTime() : 0;
    }

    public static void setRunnerManualBpm(boolean manual) {
        if (RunnerManager.isRunning()) {
            RunnerManager.getInstance().setManualMode(manual);
        }
    }

    /** {steps, step length in cm} of the run, null when no run goes on. */
    public static int[] getRunnerDebugArgs() {
        return RunnerManager.isRunning() ? RunnerManager.getInstance().getStats() : null;
    }

    /** A command to the run (see RunnerManager.handleCommand). */
    public static void setRunnerDebugArgs(int[] commands) {
        if (RunnerManager.isRunning()) {
            RunnerManager.getInstance().handleCommand(commands);
        }
    }

    public static int getRunningPlayedSongCoung() {
        return RunningRadioPlayerHelper.getPlayCount();
    }

    public static void resetRunningPlayedSongCoung() {
        RunningRadioPlayerHelper.resetPlayCount();
    }

    /** Keeps the queue that played before the run and empties the player for the run's songs. */
    public static void saveRunningRadioPlayQueue() {
        PlayQueueRecoverHelper.getInstance().saveAndStop(player());
    }

    /** Gives back the queue that played before the run. */
    public static void recoveRunningRadioPlayQueue() {
        PlayQueueRecoverHelper.getInstance().restore(player());
    }

    public static void stopRunningRadioVoice() {
        SoundManager.getInstance().stopAll();
    }

    // Shake the phone for the next song (the setting SettingUtils.SHAKE_SWITCH).

    private static android.hardware.SensorEventListener shakeListener;

    public static synchronized void registerSensorEvent() {
        if (shakeListener != null) {
            return;
        }
        shakeListener = new android.hardware.SensorEventListener() {
            private long last;

            public void onSensorChanged(android.hardware.SensorEvent event) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                long now = System.currentTimeMillis();
                // a jolt well above gravity (about 19 m/s2), at most once in 1.5 s
                if (x * x + y * y + z * z > 19f * 19f && now - last > 1500) {
                    last = now;
                    next();
                }
            }

            public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
            }
        };
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) KGCommonApplication.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        sensors.registerListener(shakeListener, sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER),
                android.hardware.SensorManager.SENSOR_DELAY_UI);
    }

    public static synchronized void unRegisterSensorEvent() {
        if (shakeListener != null) {
            ((android.hardware.SensorManager) KGCommonApplication.getContext().getSystemService(Context.SENSOR_SERVICE))
                    .unregisterListener(shakeListener);
            shakeListener = null;
        }
    }
}
