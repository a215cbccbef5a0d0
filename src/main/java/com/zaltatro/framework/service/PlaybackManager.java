package com.zaltatro.framework.service;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.dlna.DLNAPlayer;
import com.zaltatro.common.module.dlna.tools.DLNADeviceActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.RecentPlayDao;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The app's music player: a queue of songs that one MediaPlayer plays in turn, by the play mode.
 * It starts {@link PlaybackService} while it plays, so that the process outlives the screens, and
 * stops it when playback stops. Every change is broadcast under the actions below, which the
 * screens listen for. Screens reach it through {@code PlaybackServiceUtil}.
 */
public class PlaybackManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    public static final String ACTION_PLAYSTATE_CHANGED = "com.zaltatro.android.music.playstatechanged";
    public static final String ACTION_META_CHANGED = "com.zaltatro.android.music.metachanged";
    public static final String ACTION_QUEUE_CHANGED = "com.zaltatro.android.music.queuechanged";
    /** The play list changed, sent with each queue change: the song lists redraw their playing row. */
    public static final String ACTION_LIST_CHANGED = "com.zaltatro.android.music.listchanged";
    /** The song played stops for another, whose hash and extension go along: the song lists redraw. */
    public static final String ACTION_CHANGETO_STOPSTATE = "com.zaltatro.android.music.changeto_stopstate";
    public static final String ACTION_PLAYMODE_CHANGED = "com.zaltatro.android.music.playmodechanged";
    /** The queue has played out. */
    public static final String ACTION_PLAYBACK_COMPLETE = "com.zaltatro.android.music.playbackcomplete";
    /** Playback stopped: by a stop, at the end of the queue, or because a song could not be played. */
    public static final String ACTION_PLAYBACK_END = "com.zaltatro.android.music.playbackend";
    /** A streamed song is being loaded before it can play. */
    public static final String ACTION_START_BUFFER = "com.zaltatro.android.music.startbuffer";
    /** Playing stalled to buffer more of the stream. */
    public static final String ACTION_PLAY_BUFFERING = "com.zaltatro.android.play_buffering";
    /** Buffering is over and the song plays on. */
    public static final String ACTION_BUFFERING_RESUME_PLAY = "com.zaltatro.android.buffering_resume_play";

    /** The queue is a list the user chose. */
    /** The recently played list changed. */
    public static final String ACTION_REFRESH_HISTORY = "com.zaltatro.android.refresh_history_num";

    public static final int MUSIC_TYPE_LIST = 0;
    /** The queue is the songs of a radio channel. */
    public static final int MUSIC_TYPE_CHANNEL = 1;

    private static PlaybackManager instance;

    private final List<KGMusicWrapper> queue = new ArrayList<KGMusicWrapper>();
    private final Random random = new Random();
    private MediaPlayer player;
    private int playPos = -1;
    private PlayMode playMode = PlayMode.ORDER;
    private int musicType;
    private Channel channel;
    private boolean prepared;
    private boolean preparing;
    private boolean buffering;
    private boolean playing;
    /** Start as soon as the song is prepared (false when a restored song waits for play()). */
    private boolean playWhenPrepared;
    private int pendingSeek = -1;
    /** The share of a streamed song that has arrived, in percent (100 for a local file). */
    private int bufferedPercent;
    private boolean restoring;
    /** The player on the chosen DLNA renderer, which plays the current song instead of the phone; null: the phone. */
    private DLNAPlayer dlnaPlayer;

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    // ---- the queue

    /** Replaces the queue without playing; the position is set apart with {@link #setPlayPos}. */
    public synchronized void setQueue(KGMusicWrapper[] songs, boolean notify) {
        release();
        queue.clear();
        if (songs != null) {
            queue.addAll(Arrays.asList(songs));
        }
        playPos = queue.isEmpty() ? -1 : 0;
        if (notify) {
            send(ACTION_QUEUE_CHANGED);
        }
    }

    /** Plays the song at that position; while restoring, only loads it, ready for {@link #play()}. */
    public synchronized void setPlayPos(int pos) {
        if (pos < 0 || pos >= queue.size()) {
            return;
        }
        open(pos, !restoring);
    }

    /** Plays the songs (of a list or of a channel: the music type) from the given position, in the given mode. */
    public synchronized void playAll(KGMusicWrapper[] songs, int pos, PlayMode mode, int musicType) {
        setQueue(songs, true);
        this.musicType = musicType;
        setPlayMode(mode);
        if (!queue.isEmpty()) {
            open(Math.max(0, Math.min(pos, queue.size() - 1)), true);
        }
    }

    /**
     * Puts the songs right after the current one. As next, they wait their turn; else the first of
     * them plays at once.
     */
    public synchronized void insert(KGMusicWrapper[] songs, boolean asNext) {
        if (songs == null || songs.length == 0) {
            return;
        }
        int at = playPos < 0 ? 0 : playPos + 1;
        for (KGMusicWrapper song : songs) {
            int old = indexOf(song);
            if (old >= 0) {
                queue.remove(old);
                if (old < at) {
                    at--;
                    if (old < playPos) {
                        playPos--;
                    }
                }
            }
        }
        queue.addAll(at, Arrays.asList(songs));
        send(ACTION_QUEUE_CHANGED);
        if (!asNext || playPos < 0) {
            open(at, true);
        }
    }

    /** Adds the songs at the end of the queue. */
    public synchronized void enqueue(KGMusicWrapper[] songs) {
        if (songs == null || songs.length == 0) {
            return;
        }
        queue.addAll(Arrays.asList(songs));
        if (playPos < 0) {
            playPos = 0;
        }
        send(ACTION_QUEUE_CHANGED);
    }

    /** Removes the entries that match; removing the loaded song loads the one that follows, playing on if it played. */
    public synchronized void remove(Matcher matcher) {
        boolean current = false;
        for (int i = queue.size() - 1; i >= 0; i--) {
            if (matcher.matches(queue.get(i))) {
                queue.remove(i);
                if (i < playPos) {
                    playPos--;
                } else if (i == playPos) {
                    current = true;
                }
            }
        }
        if (queue.isEmpty()) {
            clearQueue();
            return;
        }
        send(ACTION_QUEUE_CHANGED);
        if (current && player != null) {
            boolean wasPlaying = playing || playWhenPrepared;
            open(playPos >= queue.size() ? 0 : playPos, wasPlaying);
        }
    }

    /** Which queue entries {@link #remove} takes out. */
    public interface Matcher {
        boolean matches(KGMusicWrapper song);
    }

    public synchronized void clearQueue() {
        boolean wasLoaded = player != null;
        release();
        PlaybackService.stop(KGCommonApplication.getContext());
        queue.clear();
        playPos = -1;
        send(ACTION_QUEUE_CHANGED);
        if (wasLoaded) {
            send(ACTION_META_CHANGED);
            send(ACTION_PLAYBACK_END);
        }
    }

    public synchronized KGMusicWrapper[] getQueue() {
        return queue.toArray(new KGMusicWrapper[queue.size()]);
    }

    public synchronized int getQueueSize() {
        return queue.size();
    }

    public synchronized int getPlayPos() {
        return playPos;
    }

    public synchronized KGMusicWrapper getCurrent() {
        return playPos >= 0 && playPos < queue.size() ? queue.get(playPos) : null;
    }

    private int indexOf(KGMusicWrapper song) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).isSameSong(song)) {
                return i;
            }
        }
        return -1;
    }

    // ---- playing

    public synchronized void play() {
        restoring = false;
        if (getCurrent() == null) {
            return;
        }
        if (dlnaPlayer != null) {
            dlnaPlayer.start();
            playing = true;
            send(ACTION_PLAYSTATE_CHANGED);
        } else if (player == null) {
            open(playPos, true);
        } else if (prepared) {
            if (!playing) {
                player.start();
                playing = true;
                onPlaying();
            }
        } else {
            playWhenPrepared = true;
        }
    }

    public synchronized void pause() {
        playWhenPrepared = false;
        if (playing) {
            if (dlnaPlayer != null) {
                dlnaPlayer.pause();
            } else {
                player.pause();
            }
            playing = false;
            send(ACTION_PLAYSTATE_CHANGED);
        }
    }

    public synchronized void stop() {
        boolean wasLoaded = player != null;
        if (dlnaPlayer != null) {
            dlnaPlayer.pause();
        }
        release();
        PlaybackService.stop(KGCommonApplication.getContext());
        if (wasLoaded) {
            send(ACTION_PLAYSTATE_CHANGED);
            send(ACTION_PLAYBACK_END);
        }
    }

    public synchronized void next() {
        int pos = nextPos(true);
        if (pos >= 0) {
            open(pos, true);
        }
    }

    public synchronized void seekTo(int msec) {
        if (dlnaPlayer != null) {
            dlnaPlayer.seekTo(msec);
        } else if (prepared) {
            player.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    /** The next position: by the mode, or in order when the user asks (a user's next wraps round). */
    private int nextPos(boolean byUser) {
        if (queue.isEmpty()) {
            return -1;
        }
        if (playMode == PlayMode.RANDOM && queue.size() > 1) {
            return randomOtherPos();
        }
        if (playPos + 1 < queue.size()) {
            return playPos + 1;
        }
        return byUser || playMode != PlayMode.ORDER ? 0 : -1;
    }

    private int randomOtherPos() {
        int pos = random.nextInt(queue.size() - 1);
        return pos >= playPos ? pos + 1 : pos;
    }

    /**
     * Opens the song at pos in a new MediaPlayer; it starts once prepared when play is true. While a renderer is
     * chosen, the song goes to it (its address on the phone's server) and the phone's player waits.
     */
    private void open(int pos, boolean play) {
        release();
        playPos = pos;
        KGMusicWrapper song = queue.get(pos);
        playWhenPrepared = play && dlnaPlayer == null;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        bufferedPercent = song.isNetPlay() ? 0 : 100;
        send(ACTION_META_CHANGED);
        BroadcastHelper.sendBroadcast(new Intent(ACTION_CHANGETO_STOPSTATE).putExtra("currentplayhashvalue", song.getHash())
                .putExtra("currentplayextname", song.getKGFile().getExtName()));
        if (dlnaPlayer != null) {
            String url = DLNADeviceActivity.serve(song);
            dlnaPlayer.reset();
            dlnaPlayer.setDataSource(url, DLNADeviceActivity.metadata(song, url));
            if (play) {
                dlnaPlayer.start();
            }
            playing = play;
        }
        try {
            player.setDataSource(song.getDataSource());
            preparing = true;
            buffering = song.isNetPlay();
            if (buffering) {
                send(ACTION_START_BUFFER);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogUtil.logException(e);
            fail();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = preparing = buffering = playing = false;
        pendingSeek = -1;
    }

    private void fail() {
        release();
        PlaybackService.stop(KGCommonApplication.getContext());
        send(ACTION_PLAYSTATE_CHANGED);
        send(ACTION_PLAYBACK_END);
    }

    /**
     * A song of the play list that starts (on the phone or on the renderer) goes into the recently played list,
     * with its file kept in the file table (where the list reads it back, with its name and length); the open
     * lists are told.
     */
    private void recordPlay(KGMusicWrapper song) {
        if (musicType != MUSIC_TYPE_LIST) {
            return;
        }
        try {
            KGFile file = song.getKGFile();
            if (file.getDuration() <= 0) {
                file.setDuration(player.getDuration()); // a file the scan gave no length keeps the player's
            }
            boolean local = !TextUtils.isEmpty(file.getFilePath());
            String key = local ? file.getFilePath() : !TextUtils.isEmpty(file.getUrl()) ? file.getUrl() : song.getHash();
            long fileId = KGFileDao.save(key, file, 0, local ? DownloadState.FINISHED : DownloadState.NONE,
                    file.getFileSize());
            RecentPlayDao.recordPlay(song.getKGSong().toKGMusic(), fileId);
            send(ACTION_REFRESH_HISTORY);
        } catch (RuntimeException e) {
            LogUtil.logException(e);
        }
    }

    private void onPlaying() {
        KGFmPlaybackServiceUtil.onMusicPlaying();
        PlaybackService.start(KGCommonApplication.getContext());
        send(ACTION_PLAYSTATE_CHANGED);
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        preparing = false;
        prepared = true;
        if (buffering) {
            buffering = false;
            send(ACTION_BUFFERING_RESUME_PLAY);
        }
        if (pendingSeek >= 0) {
            mp.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (playWhenPrepared) {
            mp.start();
            playing = true;
            recordPlay(queue.get(playPos));
            onPlaying();
        } else if (dlnaPlayer != null && playing) {
            recordPlay(queue.get(playPos)); // the song that the renderer plays
        }
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        int pos = nextPos(false);
        if (pos >= 0) {
            open(pos, true);
        } else {
            release();
            PlaybackService.stop(KGCommonApplication.getContext());
            send(ACTION_PLAYSTATE_CHANGED);
            send(ACTION_PLAYBACK_COMPLETE);
            send(ACTION_PLAYBACK_END);
        }
    }

    /** The renderer's end of its song (it stopped after playing): the queue moves on as at the phone's own end. */
    public synchronized void onDLNACompletion(DLNAPlayer dlna) {
        if (dlna == dlnaPlayer) {
            onCompletion(player);
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == player) {
            LogUtil.e("playback error " + what + "/" + extra + " on " + getCurrent().getDataSource());
            fail();
        }
        return true;
    }

    @Override
    public synchronized boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = true;
            send(ACTION_PLAY_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = false;
            send(ACTION_BUFFERING_RESUME_PLAY);
        }
        return false;
    }

    @Override
    public synchronized void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == player) {
            bufferedPercent = percent;
        }
    }

    // ---- state

    public synchronized int getBufferedPercent() {
        return bufferedPercent;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** A song is loaded, prepared or being prepared. */
    public synchronized boolean isInitialized() {
        return player != null;
    }

    public synchronized boolean isPrepared() {
        return prepared;
    }

    public synchronized boolean isBuffering() {
        return buffering || (preparing && playWhenPrepared);
    }

    public synchronized long position() {
        if (dlnaPlayer != null) {
            return dlnaPlayer.getCurrentPosition();
        }
        return prepared ? player.getCurrentPosition() : Math.max(pendingSeek, 0);
    }

    public synchronized long duration() {
        if (dlnaPlayer != null && dlnaPlayer.getDuration() > 0) {
            return dlnaPlayer.getDuration();
        }
        if (prepared) {
            return player.getDuration();
        }
        KGMusicWrapper song = getCurrent();
        return song == null ? 0 : song.getDuration();
    }

    public synchronized PlayMode getPlayMode() {
        return playMode;
    }

    public synchronized void setPlayMode(PlayMode mode) {
        if (mode != playMode) {
            playMode = mode;
            send(ACTION_PLAYMODE_CHANGED);
        }
    }

    public synchronized int getMusicType() {
        return musicType;
    }

    public synchronized void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public synchronized Channel getChannel() {
        return channel;
    }

    /** The radio channel whose songs the queue holds. */
    public synchronized void setChannel(Channel channel) {
        this.channel = channel;
    }

    public synchronized boolean isRestoring() {
        return restoring;
    }

    /** A saved queue is being put back: {@link #setPlayPos} loads the song and it waits for play(). */
    public synchronized void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    public synchronized boolean isUsingDLNAPlayer() {
        return dlnaPlayer != null;
    }

    /**
     * The current song goes to the renderer's player (its URL and DIDL metadata) and plays there at the volume
     * given (0-100) while the phone's player waits; null brings the song back to the phone, where the renderer was.
     */
    public synchronized void setDLNAPlayer(DLNAPlayer dlna, String url, String metadata, int volume) {
        if (dlna != null) {
            if (playing && dlnaPlayer == null) {
                player.pause();
            }
            playWhenPrepared = false;
            if (dlnaPlayer != null && dlnaPlayer != dlna) {
                dlnaPlayer.release();
            }
            dlnaPlayer = dlna;
            dlna.setDataSource(url, metadata);
            dlna.start();
            dlna.setVolume(volume);
            playing = true;
        } else if (dlnaPlayer != null) {
            int at = dlnaPlayer.getCurrentPosition();
            dlnaPlayer.release();
            dlnaPlayer = null;
            playing = false;
            seekTo(at);
            play();
        }
        send("com.zaltatro.android.dlna_devicestate_change");
        send(ACTION_PLAYSTATE_CHANGED);
    }

    /** The renderer's volume (0-100) while one is chosen. */
    public synchronized void setDLNAVolume(int volume) {
        if (dlnaPlayer != null) {
            dlnaPlayer.setVolume(volume);
        }
    }

    private void send(String action) {
        BroadcastHelper.sendBroadcast(new Intent(action));
        if (ACTION_QUEUE_CHANGED.equals(action)) {
            send(ACTION_LIST_CHANGED);
        }
    }
}
