package com.zaltatro.framework.service.ringtone;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.service.listener.RingtonePlayStateListener;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.PlaybackManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one ringtone at a time for the ringtone screens, from its file when it is on the device,
 * else from its url. The music pauses while a ringtone plays. Each change is told to the listeners
 * and broadcast with the ringtone and its status.
 */
public class KGRingtonePlaybackServiceUtil {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_ERROR = 7;
    public static final int STATUS_PREPARING = 8;

    public static final String ACTION_LOAD_PLAY = "com.zaltatro.android.boss.ringtone.load_play";
    public static final String EXTRA_PLAY_STATE = "com.zaltatro.android.ringtone.play_state";

    private static final List<RingtonePlayStateListener> listeners = new CopyOnWriteArrayList<RingtonePlayStateListener>();
    private static MediaPlayer player;
    private static Ringtone ringtone;
    private static int status = STATUS_IDLE;

    private KGRingtonePlaybackServiceUtil() {
    }

    /** Plays the ringtone from the start, in place of the one before. */
    public static synchronized void playNewRingtone(Ringtone newRingtone) {
        stopRingtone();
        ringtone = newRingtone;
        String path = newRingtone.getFilePath();
        String source = !TextUtils.isEmpty(path) && new File(path).exists() ? path : newRingtone.getUrl();
        PlaybackManager.getInstance().pause();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer p) {
                synchronized (KGRingtonePlaybackServiceUtil.class) {
                    if (p != player) {
                        return;
                    }
                    p.start();
                    setStatus(STATUS_PLAYING);
                }
                for (RingtonePlayStateListener l : listeners) {
                    try {
                        l.onPrepared();
                    } catch (RemoteException ignored) {
                    }
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                for (RingtonePlayStateListener l : listeners) {
                    try {
                        l.onBufferingUpdate(percent);
                    } catch (RemoteException ignored) {
                    }
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer p) {
                synchronized (KGRingtonePlaybackServiceUtil.class) {
                    if (p != player) {
                        return;
                    }
                    setStatus(STATUS_IDLE);
                }
                for (RingtonePlayStateListener l : listeners) {
                    try {
                        l.onCompletion();
                    } catch (RemoteException ignored) {
                    }
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer p, int what, int extra) {
                failed(p, what, extra);
                return true;
            }
        });
        setStatus(STATUS_PREPARING);
        try {
            mp.setDataSource(source);
            mp.prepareAsync();
        } catch (Exception e) {
            LogUtil.logException(e);
            failed(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private static void failed(MediaPlayer p, int what, int extra) {
        synchronized (KGRingtonePlaybackServiceUtil.class) {
            if (p != player) {
                return;
            }
            releasePlayer();
            setStatus(STATUS_ERROR);
        }
        for (RingtonePlayStateListener l : listeners) {
            try {
                l.onError(what, extra);
            } catch (RemoteException ignored) {
            }
        }
    }

    /** Plays on the paused ringtone. */
    public static synchronized void playRingtone() {
        if (player != null && status == STATUS_PAUSED) {
            PlaybackManager.getInstance().pause();
            player.start();
            setStatus(STATUS_PLAYING);
        }
    }

    public static synchronized void pauseRingtone() {
        if (player != null && status == STATUS_PLAYING) {
            player.pause();
            setStatus(STATUS_PAUSED);
        } else if (status == STATUS_PREPARING) {
            stopRingtone();
        }
    }

    public static void pause() {
        pauseRingtone();
    }

    public static synchronized void stopRingtone() {
        if (player != null) {
            releasePlayer();
            setStatus(STATUS_IDLE);
        }
    }

    /** Stops and forgets the ringtone. */
    public static synchronized void releaseRingtone() {
        stopRingtone();
        ringtone = null;
        status = STATUS_IDLE;
    }

    public static synchronized boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    /** Whether this ringtone is the one that plays now. */
    public static synchronized boolean isPlaying(Ringtone ringtone) {
        return ringtone != null && isRingtoneEqualsDataSource(ringtone) && isPlaying();
    }

    public static synchronized int getRingtonePlayStatus() {
        return status;
    }

    /** The id of the ringtone last given to play, null with none. */
    public static synchronized String getRingtoneId() {
        return ringtone == null ? null : ringtone.getId();
    }

    /** True when that ringtone is the one the player holds. */
    public static synchronized boolean isRingtoneEqualsDataSource(Ringtone other) {
        return ringtone != null && other != null && ringtone.getId() != null
                && ringtone.getId().equals(other.getId());
    }

    public static void addRingtonePlayStateListener(RingtonePlayStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeRingtonePlayStateListener(RingtonePlayStateListener listener) {
        listeners.remove(listener);
    }

    private static void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Keeps the status and broadcasts the ringtone with it, in the list's codes. */
    private static void setStatus(int newStatus) {
        status = newStatus;
        if (ringtone == null) {
            return;
        }
        ringtone.setPlayStatus(newStatus == STATUS_PLAYING ? 1 : newStatus == STATUS_PREPARING ? 2
                : newStatus == STATUS_ERROR ? 5 : newStatus);
        Intent intent = new Intent(ACTION_LOAD_PLAY);
        intent.putExtra(EXTRA_PLAY_STATE, ringtone);
        BroadcastHelper.sendBroadcast(intent);
    }
}
