package com.zaltatro.ktv.android.playopus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;

/**
 * One net player of a work, by its hash, on the karaoke engine's {@link PlayController}: the
 * contest pages run two of them side by side (one heard, one silent). It reports to its
 * {@link PlayerCallback} on the main thread: prepared, buffering, the play position every 200 ms
 * (and whether the two players drifted apart), and why it stopped: at the end of the work, at the
 * play end time that the page set (a manual stop), on an error, or paused (a plain stop: the page shows its play button).
 */
public class NetPlayerHelper {

    public interface PlayerCallback {
        void onPrepared(boolean firstPrepared, String opusHash);

        void onCompletion();

        void onError(int what, int extra);

        void onBufferingEnd();

        void onBufferingStart();

        void onInfo(int arg);

        void onPlaySync(String playingHash);

        void onPlayStop(boolean manualStop, boolean completed, int errorCode);

        void onProgress(long duration, long currentPos);
    }

    /** The engine's status while it plays. */
    public static final int STATUS_PLAYING = 5;

    private static final int PROGRESS_INTERVAL_MS = 200;
    private static final int INFO_BUFFERING_START = 701;
    private static final int INFO_BUFFERING_END = 702;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayController controller;
    private PlayerCallback callback;
    private String playHash;
    private boolean prepared;
    private boolean everPrepared;
    private boolean playing;
    /** Between the engine's buffering start (701) and end (702): the work does not play yet. */
    private boolean buffering;
    private long limitDuration;
    private long playEndTime = -1L;
    private long knownDuration;
    private long lastPosition;
    private float voteRate;
    private boolean audible = true;
    private boolean progressTimerOn;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!progressTimerOn) {
                return;
            }
            long position = getPlayPositionMs();
            long duration = getDuration();
            if (callback != null) {
                callback.onPlaySync(playHash);
                callback.onProgress(duration, position);
            }
            if (playEndTime >= 0 && position >= playEndTime) {
                stopAt(true, false, -1);
                return;
            }
            if (limitDuration > 0 && position >= limitDuration) {
                stopAt(false, true, -1);
                return;
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public NetPlayerHelper(Context context) {
        controller = new PlayController(context);
        controller.setOnPreparedListener(new PlayController.OnPreparedListener() {
            @Override
            public void onPrepared(PlayController pc) {
                final boolean first = !everPrepared;
                prepared = true;
                everPrepared = true;
                knownDuration = pc.getPlayDurationMs();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPrepared(first, playHash);
                        }
                    }
                });
            }
        });
        controller.setOnCompletionListener(new PlayController.OnCompletionListener() {
            @Override
            public void onCompletion(PlayController pc) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompletion();
                        }
                        stopAt(false, true, -1);
                    }
                });
            }
        });
        controller.setOnErrorListener(new PlayController.OnErrorListener() {
            @Override
            public void onError(PlayController pc, final int what, final int extra) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(what, extra);
                        }
                        stopAt(false, false, what);
                    }
                });
            }
        });
        controller.setOnInfoListener(new PlayController.OnInfoListener() {
            @Override
            public void onInfo(PlayController pc, final int what, int extra) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (what == INFO_BUFFERING_START || what == INFO_BUFFERING_END) {
                            buffering = what == INFO_BUFFERING_START;
                        }
                        if (callback == null) {
                            return;
                        }
                        if (what == INFO_BUFFERING_START) {
                            callback.onBufferingStart();
                        } else if (what == INFO_BUFFERING_END) {
                            callback.onBufferingEnd();
                        } else {
                            callback.onInfo(what);
                        }
                    }
                });
            }
        });
    }

    private void post(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void setPlayerCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /** Plays the work of that hash from a position (ms; 0 or less: its start). */
    public void play(String opusHash, long startMs) {
        if (opusHash != null && !opusHash.equals(playHash)) {
            prepared = false;
            knownDuration = 0;
        }
        playHash = opusHash;
        playEndTime = -1L;
        // the work is fetched by its hash from the works tracker of the settings; a path or an address stays as it is
        String tracker = ConfigUrls.getUrl(ApiUrls.opusTrackerUrl);
        controller.setPlaySource(opusHash == null || opusHash.indexOf('/') >= 0 || tracker == null ? opusHash
                : tracker + (tracker.indexOf('?') >= 0 ? "&" : "?") + "hash=" + opusHash, Math.max(0L, startMs));
        controller.startPlay();
        playing = true;
        startProgressTimer();
    }

    /** Goes on after a pause, or after a stop at the play end time, from where it is. */
    public void resume() {
        if (playHash == null) {
            return;
        }
        controller.startPlay();
        playing = true;
        startProgressTimer();
    }

    public void handlePause() {
        lastPosition = getPlayPositionMs();
        controller.pausePlay();
        playing = false;
        stopProgressTimer();
        if (callback != null) {
            callback.onPlayStop(false, false, -1);
        }
    }

    public void stopPlay() {
        lastPosition = getPlayPositionMs();
        controller.stopPlay();
        playing = false;
        stopProgressTimer();
    }

    /** Forgets the work and its limits; the next play starts afresh. */
    public void resetPlayer() {
        prepared = false;
        playHash = null;
        playEndTime = -1L;
        limitDuration = 0;
        lastPosition = 0;
    }

    private void stopAt(boolean manualStop, boolean completed, int errorCode) {
        lastPosition = getPlayPositionMs();
        controller.pausePlay();
        playing = false;
        stopProgressTimer();
        if (callback != null) {
            callback.onPlayStop(manualStop, completed, errorCode);
        }
    }

    public void startProgressTimer() {
        handler.removeCallbacks(progressTask);
        progressTimerOn = true;
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    public void stopProgressTimer() {
        progressTimerOn = false;
        handler.removeCallbacks(progressTask);
    }

    public void seekTo(int positionMs) {
        controller.seekTo(positionMs);
        lastPosition = positionMs;
    }

    /** The engine answers a seek at once. */
    public boolean isSeekFinished() {
        return true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public long getPlayPositionMs() {
        return controller.getPlayPositionMs();
    }

    /** Where the player stood when it last paused, stopped or seeked. */
    public long getLastPosition() {
        return lastPosition;
    }

    /** The work's length as the engine tells it, cut to the limit when one is set. */
    public long getDuration() {
        long duration = controller.getPlayDurationMs();
        if (duration > 0) {
            knownDuration = duration;
        }
        return limitDuration > 0 && duration > limitDuration ? limitDuration : duration;
    }

    /** The length last told by the engine (kept after the player stops). */
    public long getKnownDuration() {
        return limitDuration > 0 && knownDuration > limitDuration ? limitDuration : knownDuration;
    }

    public long getLimitDuration() {
        return limitDuration;
    }

    public void setLimitDuration(long limitDuration) {
        this.limitDuration = limitDuration;
    }

    /** The player stops (a manual stop) when it reaches this position; -1: at the end. */
    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public String getPlayHash() {
        return playHash;
    }

    /** {@link #STATUS_PLAYING} while it plays (not while it buffers), else the engine's status. */
    public int getPlayerStatus() {
        return playing && !buffering ? STATUS_PLAYING : controller.getPlayStatus();
    }

    /** The share of the votes the work has, shown with it. */
    public void setVoteRate(float voteRate) {
        this.voteRate = voteRate;
    }

    public float getVoteRate() {
        return voteRate;
    }

    /** Heard (1) or silent (0). */
    public void setAudible(boolean audible) {
        this.audible = audible;
        controller.setPlayVolume(audible ? 100 : 0);
    }

    /** After a change of the system volume the player keeps its own. */
    public void restoreVolume() {
        controller.setPlayVolume(audible ? 100 : 0);
    }
}
