package com.zaltatro.framework.service.fm;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.PlaybackManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The FM player: plays the stream of one station of the list the FM module hands it (its play url
 * and suffix). The music and the FM take turns: the music pauses when a station starts, and the
 * station stops when the music starts again. Each change of state goes to the registered
 * {@link KGFmPlayStateListener}s.
 */
public class KGFmPlaybackServiceUtil {

    private static final List<RadioEntry> stations = new ArrayList<RadioEntry>();
    private static int position = -1;
    private static MediaPlayer player;
    private static boolean playing;
    private static boolean buffering;
    private static boolean paused;
    private static final List<KGFmPlayStateListener> listeners = new ArrayList<KGFmPlayStateListener>();
    /** The FM player, not the music player, played last. */
    private static boolean fmInUse;

    private KGFmPlaybackServiceUtil() {
    }

    /** The stations to play and the position of the one to play. */
    public static synchronized void setKGFmDataSource(List<RadioEntry> list, int pos) {
        stations.clear();
        if (list != null) {
            stations.addAll(list);
        }
        position = pos >= 0 && pos < stations.size() ? pos : -1;
    }

    /** Plays the station at the position from the start of its stream; the music pauses. */
    public static void playKGFm() {
        PlaybackManager.getInstance().pause();
        open();
    }

    private static synchronized void open() {
        release();
        if (position < 0) {
            return;
        }
        RadioEntry station = stations.get(position);
        // the FM module polls what this station plays now and lists it among the recent ones (its lists are told)
        KGCommonApplication.getFMMethods().resetRequestRadioKey(station.getRadioKey());
        try {
            KGCommonApplication.getFMMethods().insertRecent(station);
            BroadcastHelper.send(new Intent("KG_ACTION_RECENT_DATA"));
        } catch (Exception e) {
            LogUtil.e("KGFmPlayer", "recent station not saved: " + e);
        }
        String url = station.getPlayUrl() + (station.getPlayUrlSuffix() == null ? "" : station.getPlayUrlSuffix());
        fmInUse = true;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer p) {
                synchronized (KGFmPlaybackServiceUtil.class) {
                    if (p == player) {
                        buffering = false;
                        p.start();
                        playing = true;
                    }
                }
                notifyState(1, 0);
                notifyState(2, 0);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer p) {
                synchronized (KGFmPlaybackServiceUtil.class) {
                    if (p == player) {
                        release();
                    }
                }
                notifyState(4, 0);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer p, int what, int extra) {
                LogUtil.e("KGFmPlayer", "stream error " + what + "/" + extra);
                synchronized (KGFmPlaybackServiceUtil.class) {
                    if (p == player) {
                        release();
                    }
                }
                notifyState(5, what);
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            buffering = true;
            mp.prepareAsync();
            notifyState(0, 0);
        } catch (Exception e) {
            LogUtil.e("KGFmPlayer", url + ": " + e);
            release();
            notifyState(5, MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    /** Plays the next station; from (who asks) goes with the refresh broadcast. */
    public static void nextKGFm(int from) {
        step(1, from);
    }

    /** Plays the previous station; from (who asks) goes with the refresh broadcast. */
    public static void prevKGFm(int from) {
        step(-1, from);
    }

    /**
     * The FM module's list is circular: its first and last entries are copies of the last and the
     * first station, so a step onto a copy lands on the station it copies. The screens then hear
     * the new position (the player page, from 1, has moved already).
     */
    private static void step(int delta, int from) {
        synchronized (KGFmPlaybackServiceUtil.class) {
            int size = stations.size();
            if (position < 0 || size < 3) {
                return;
            }
            position += delta;
            if (position <= 0) {
                position = size - 2;
            } else if (position >= size - 1) {
                position = 1;
            }
            // the module starts again at this station (its place in the list without the copies)
            KGCommonApplication.getFMMethods().putLastPlayIndex(position - 1);
        }
        playKGFm();
        Intent refresh = new Intent("android.kugou.fm.playdata.complete.refresh");
        refresh.putExtra("fm_from", from);
        BroadcastHelper.sendBroadcast(refresh);
    }

    public static synchronized void stop() {
        release();
    }

    private static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = buffering = paused = false;
    }

    /** Pauses the station that plays. */
    public static void pauseKGFm() {
        synchronized (KGFmPlaybackServiceUtil.class) {
            if (player == null || !playing) {
                return;
            }
            player.pause();
            playing = false;
            paused = true;
        }
        notifyState(3, 0);
    }

    public static synchronized boolean isKGFmPaused() {
        return paused;
    }

    /** The stations the player holds. */
    public static synchronized RadioEntry[] getKGFmDataSource() {
        return stations.toArray(new RadioEntry[stations.size()]);
    }

    public static synchronized void addPlayStateListener(KGFmPlayStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removePlayStateListener(KGFmPlayStateListener listener) {
        listeners.remove(listener);
    }

    /** 0 buffering starts, 1 buffering ends, 2 plays, 3 pauses, 4 the stream ends, 5 an error. */
    private static void notifyState(int state, int error) {
        KGFmPlayStateListener[] all;
        synchronized (KGFmPlaybackServiceUtil.class) {
            all = listeners.toArray(new KGFmPlayStateListener[listeners.size()]);
        }
        for (KGFmPlayStateListener l : all) {
            try {
                switch (state) {
                    case 0: l.onBufferingStart(); break;
                    case 1: l.onBufferingEnd(); break;
                    case 2: l.onPlay(); break;
                    case 3: l.onPause(); break;
                    case 4: l.onCompletion(); break;
                    default: l.onError(error); break;
                }
            } catch (Exception e) {
                LogUtil.e("KGFmPlayer", "listener: " + e);
            }
        }
    }

    /** The music player starts: the station stops and the music is the player in use. */
    public static synchronized void onMusicPlaying() {
        fmInUse = false;
        release();
    }

    public static synchronized boolean isKGFmPlaying() {
        return playing;
    }

    public static synchronized boolean isKGFmBuffering() {
        return buffering;
    }

    public static synchronized boolean isCurrentUseKGFmPlayer() {
        return fmInUse;
    }

    public static synchronized int getKGFmQueuePosition() {
        return position;
    }

    /** The key of the station at the position; 0 with none. */
    public static synchronized long getKGFmCurrentChannelId() {
        return position < 0 ? 0 : stations.get(position).getRadioKey();
    }

    /** The music player plays a radio channel's songs. */
    public static boolean isPlayChannelMusic() {
        return PlaybackServiceUtil.isPlayChannelMusic();
    }
}
