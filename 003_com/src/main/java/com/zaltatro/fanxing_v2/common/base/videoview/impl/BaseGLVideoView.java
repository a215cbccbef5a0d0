/*
 * Plays a video path through a MediaPlayer that draws onto a Surface built from a SurfaceTexture,
 * and does the prepare and release work on a private HandlerThread. setVideoPath and
 * onSurfaceTextureAvailable both call openVideo, which goes ahead only once a path and a surface
 * both exist. It creates the player and queues a prepare on the worker. MediaPlayer callbacks
 * update currentState and targetState and pass each event on to the matching listener list;
 * onPrepared applies a saved seek and starts playback if the target is PLAYING. Every failure goes
 * through onError2, which retries until a time window opened by the first error runs out. close
 * detaches the callbacks and queues a release that frees the player and surface and ends the
 * worker thread.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.videoview.VideoContract.MediaPlayerView;
import com.zaltatro.fanxing_v2.common.base.videoview.VideoContract.VideoControl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 基于openGL es的播放器实现类
 */
public class BaseGLVideoView extends VideoSurfaceView implements VideoControl, MediaPlayerView {
    private final static String TAG = BaseGLVideoView.class.getSimpleName();

    /**
     * Message ids for WorkerHandler; sendWorkerMessage drops pending copies, so repeated requests
     * collapse into one.
     */
    private static final int HANDLER_MSG_PREPARE = 1;
    private static final int HANDLER_MSG_RELEASE = 2;

    /**
     * currentState is what the player is doing, and targetState is what callers last asked for.
     * isInPlaybackState treats ERROR, IDLE, PREPARING and RETRYING as unusable, so STOPPED,
     * PAUSED, PREPARED, PLAYING and COMPLETED all count as playback states.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_RETRYING = 6;
    private static final int STATE_COMPLETED = 7;

    /**
     * Created on the thread that calls openVideo, but prepared and released on the worker thread.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Built on the UI thread in onSurfaceTextureAvailable and released on the worker thread during
     * close.
     */
    private Surface surface;
    private String videoPath;
    private int videoWidth;
    private int videoHeight;
    /**
     * Position in milliseconds to seek to in onPrepared; zero means no seek.
     */
    private int seekWhenPrepared;
    private int bufferPercentage;
    private Context context;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private WorkerHandler workerHandler;
    /**
     * Length of the retry window in milliseconds, 60000 ms by default; setErrorRetryTime changes
     * it.
     */
    private long errorRetryTimeMs = 60000;
    /**
     * Wall-clock deadline in milliseconds; zero means no retry window is open.
     */
    private long retryDeadline;
    /**
     * When false, seekTo never seeks directly and only stores the position for the next
     * onPrepared.
     */
    private boolean needResetSeekPosition = true;
    /**
     * Set only by close and never cleared, so isInPlaybackState stays false after close.
     */
    private boolean closed;

    protected final List<VideoOpenListener> sourceListeners = new ArrayList<>();
    protected final List<VideoCompletionListener> completionListeners = new ArrayList<>();
    protected final List<VideoPreparedListener> preparedListeners = new ArrayList<>();
    protected final List<VideoErrorListener> errorListeners = new ArrayList<>();
    protected final List<VideoInfoListener> infoListeners = new ArrayList<>();
    protected final List<VideoBufferingListener> bufferingListeners = new ArrayList<>();
    protected final List<VideoSizeListener> videoSizeListeners = new ArrayList<>();
    protected final List<VideoRetryListener> retryListeners = new ArrayList<>();
    protected final List<VideoSeekListener> seekListeners = new ArrayList<>();
    protected final List<VideoStartListener> startListeners = new ArrayList<>();
    protected final List<VideoPauseListener> pauseListeners = new ArrayList<>();


    public BaseGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        // The worker thread must exist before openVideo or any other path can send it a message.
        initWorkerHandler();
        // Hands this view, as its VideoControl, to the renderer inherited from VideoSurfaceView.
        renderer.setListener((VideoControl) this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void initWorkerHandler() {
        // Each view gets its own thread, and it ends only when HANDLER_MSG_RELEASE quits its
        // looper.
        HandlerThread handlerThread = new HandlerThread("BaseGLVideoView worker handler thread");
        handlerThread.start();
        workerHandler = new WorkerHandler(handlerThread.getLooper());
    }

    private void sendWorkerMessage(int msgId) {
        // A prepare that is already running is not stopped; only copies still waiting in the queue
        // are dropped.
        workerHandler.removeMessages(msgId);
        workerHandler.sendEmptyMessage(msgId);
    }

    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_PREPARE:
                    Logger.log(TAG, "handleMessage --> HANDLER_MSG_PREPARE ");
                    prepareMediaPlayer();
                    break;
                case HANDLER_MSG_RELEASE:
                    Logger.log(TAG, "handleMessage --> HANDLER_MSG_RELEASE ");
                    Thread thread = Thread.currentThread();
                    Logger.log(TAG, "Thread name : " + thread.getName());
                    // Passing true also resets targetState to IDLE. The surface is released only
                    // after the player that renders into it.
                    releaseMediaPlayer(true);
                    releaseSurface();
                    // After the looper quits, later messages to workerHandler are not delivered,
                    // so no prepare can run after close.
                    getLooper().quit();
                    break;
                default:
                    break;
            }

        }
    }

    private void openVideo() {
        // Whichever of the path and the surface arrives second triggers the open. For example,
        // setVideoPath before the texture is ready returns here, and onSurfaceTextureAvailable
        // later calls openVideo again.
        if (videoPath == null || surface == null) {
            return;
        }
        Log.d(TAG, "=== initVideo ===");
        try {
            // An existing player is reused; prepareMediaPlayer resets it before loading the path.
            if (mediaPlayer == null) {
                createMediaPlayer();
            }
            // Preparation is queued and this method returns at once; the state stays PREPARING
            // until onPrepared.
            sendWorkerMessage(HANDLER_MSG_PREPARE);
            bufferPercentage = 0;
            currentState = STATE_PREPARING;
            AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // The focus request passes a null listener, so later focus changes are not observed.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            // Open listeners are told once the prepare is queued, not once it finishes.
            for (VideoOpenListener sourceListener : sourceListeners) {
                sourceListener.onOpen(this);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Unable to open content: " + videoPath + " error : " + ex);
            onError2(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Runs on the worker thread. reset allows setDataSource to be called again on a used player,
     * and prepare blocks this thread until the source is ready or it throws. Success is reported
     * through the prepared callback; a null player does nothing.
     */
    private void prepareMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
            }
        } catch (Exception e) {
            // View.postDelayed runs onError2 on the UI thread 300 ms later rather than on the
            // worker thread.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onError2(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }, 300);
        }
    }

    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // Callbacks are attached before the surface is set, so none of the player's events are
        // missed.
        attachListeners();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
    }

    private void attachListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(getOnPreparedListener());
            mediaPlayer.setOnVideoSizeChangedListener(getOnVideoSizeChangedListener());
            mediaPlayer.setOnCompletionListener(getOnCompletionListener());
            mediaPlayer.setOnErrorListener(getOnErrorListener());
            mediaPlayer.setOnInfoListener(getOnInfoListener());
            mediaPlayer.setOnBufferingUpdateListener(getOnBufferingUpdateListener());
            mediaPlayer.setOnSeekCompleteListener(getOnSeekCompleteListener());
        }

    }

    /**
     * Cuts the player's callbacks off during close, before the worker thread releases the player.
     */
    private void detachListeners () {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
        }
    }

    /**
     * Single sink for open failures, prepare failures and player errors. The position is saved
     * first, so a retry resumes near the failure. When the window has run out, the deadline is
     * cleared so the next error opens a new window.
     */
    protected void onError2(int what, int extra) {
        Log.d(TAG, "onError --> what : " + what + " extra : " + extra);
        saveCurrentPositionWhenError();
        if (shouldRetry()) {
            retry();
        } else {
            resetRetryDeadline();
            currentState = STATE_ERROR;
            for (VideoErrorListener errorListener : errorListeners) {
                errorListener.onError(this, what, extra);
            }
        }
    }

    private void saveCurrentPositionWhenError() {
        if (mediaPlayer != null) {
            // getCurrentPosition returns 0 outside a playback state, so an error during PREPARING
            // or RETRYING keeps any earlier saved seek. Example: an error at 5000 ms saves 5100.
            if (getCurrentPosition() != 0) {
                seekWhenPrepared = getCurrentPosition() + 100;
                Log.d(TAG, "saveCurrentPositionWhenError --> mSeekWhenPrepared : " + seekWhenPrepared);
            }
        }
    }

    private void resetRetryDeadline() {
        retryDeadline = 0;
    }

    // retries are allowed until errorRetryTimeMs has passed since the first error
    private boolean shouldRetry() {
        // Example with the default window: the first error at time t sets the deadline to t+60000
        // and returns true; an error at t+30000 returns true; an error at t+60000 or later returns
        // false. A null path never retries and leaves the deadline unchanged.
        boolean shouldRetry = true;
        if (videoPath == null) {
            shouldRetry = false;
        } else if (retryDeadline == 0) {
            retryDeadline = new Date().getTime() + errorRetryTimeMs;
        } else if (new Date().getTime() >= retryDeadline) {
            shouldRetry = false;
        }
        return shouldRetry;
    }

    /**
     * The finally block clears the player and the state even when release throws.
     */
    private void releaseMediaPlayer(final boolean cleartargetstate) {
        if (mediaPlayer != null) {
            Logger.log(TAG, "=== release ===  \n MediaPlayer Address : " + mediaPlayer);
            try {
                mediaPlayer.release();
            } catch (Exception ex) {
                Log.e(TAG, "release Exception : " + ex.getMessage());
            } finally {
                mediaPlayer = null;
                currentState = STATE_IDLE;
                if (cleartargetstate) {
                    targetState = STATE_IDLE;
                }
            }
        }
    }

    /**
     * Clears any saved seek so the new source starts from its beginning.
     */
    @Override
    public void setVideoPath(String path) {
        Log.d(TAG, "setVideoPath --> path : " + path);
        videoPath = path;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void start() {
        Log.d(TAG, "start --> set MediaPlayer start : " + isInPlaybackState());
        // STOPPED counts as a playback state, but a stopped MediaPlayer must be prepared again, so
        // the player is re-prepared. onPrepared then sees targetState PLAYING and calls start
        // again.
        if (isInPlaybackState() && currentState == STATE_STOPPED) {
            currentState = STATE_PREPARING;
            sendWorkerMessage(HANDLER_MSG_PREPARE);
        } else if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // When the player is not usable yet, for example while PREPARING, only the target is
        // recorded, and onPrepared starts playback later. Start listeners are notified whether or
        // not playback actually began.
        targetState = STATE_PLAYING;

        for (VideoStartListener pauseListener : startListeners) {
            pauseListener.onStart(this);
        }
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause --> set MediaPlayer pause : " + isInPlaybackState());
        if (isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        // Recording PAUSED keeps onPrepared from starting playback automatically.
        targetState = STATE_PAUSED;

        for (VideoPauseListener pauseListener : pauseListeners) {
            pauseListener.onPause(this);
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "==== stop ===");
        // Only a playing player is stopped; in any other state, such as PAUSED, just the target is
        // recorded. The seek to 0 happens before stop.
        if (isPlaying()) {
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
            currentState = STATE_STOPPED;
        }
        targetState = STATE_STOPPED;
    }

    @Override
    public void retry() {
        if (videoPath != null && surface != null) {
            Log.d(TAG, "retry --> do retry...");
            // RETRYING removes the player from playback-state checks until onPrepared runs.
            currentState = STATE_RETRYING;
            for (VideoRetryListener sourceListener : retryListeners) {
                sourceListener.onRetry(this);
            }
            sendWorkerMessage(HANDLER_MSG_PREPARE);
        }
    }

    @Override
    public void close() {
        Logger.log(TAG, "=== close === \n MediaPlayer Address : " + mediaPlayer);
        // The flag is set first, so isInPlaybackState turns false at once on the calling thread.
        closed = true;
        detachListeners();
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
        // Pending messages are not removed first, so a prepare already queued runs before this
        // release in looper order.
        workerHandler.sendEmptyMessage(HANDLER_MSG_RELEASE);
    }

    @Override
    public void seekTo(int pos) {
        Log.d(TAG, "seekTo --> pos : " + pos + " set MediaPlayer seekTo : " + (needResetSeekPosition && isInPlaybackState()));
        // Example: seekTo(3000) while PREPARING stores 3000, and onPrepared applies it. A direct
        // seek clears the saved value, so a later prepare does not jump back to an old position.
        if (needResetSeekPosition && isInPlaybackState()) {
            try {
                mediaPlayer.seekTo(pos);
            } catch (Exception e) {
            }
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = pos;
        }
    }

    @Override
    public void onIdle() {

    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public int getTargetState() {
        return targetState;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            // An IllegalStateException from the player is swallowed, and the result is false.
            if (isInPlaybackState() && mediaPlayer.isPlaying()) {
                isPlaying = true;
            }
        } catch (IllegalStateException ise) {
        }
        return isPlaying;
    }

    @Override
    public boolean isInPlaybackState() {
        return (mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING
                && currentState != STATE_RETRYING) && !closed;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            try {
                return mediaPlayer.getDuration();
            } catch (Exception e) {
            }
        }
        // -1 means the duration is unknown: the player is not in a playback state or the call
        // threw.
        return -1;
    }

    @Override
    public int getBufferPercentage() {
        // Reports 0 once the player has been released.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public int getCurrentPosition() {
        int result = 0;
        if (isInPlaybackState()) {
            try {
                result = mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public void setErrorRetryTime(long timeMs) {
        // An open retry window keeps its computed deadline, so the new length applies from the
        // next window.
        errorRetryTimeMs = timeMs;
    }

    @Override
    public void setNeedResetSeekPosition(boolean needResetSeekPosition) {
        this.needResetSeekPosition = needResetSeekPosition;
    }

    @Override
    public void addSourceListener(VideoOpenListener sourceListener) {
        sourceListeners.add(sourceListener);
    }

    @Override
    public void removeSourceListener(VideoOpenListener sourceListener) {
        sourceListeners.remove(sourceListener);
    }

    @Override
    public void addBufferingListener(VideoBufferingListener bufferingListener) {
        bufferingListeners.add(bufferingListener);
    }

    @Override
    public void removeBufferingListener(VideoBufferingListener bufferingListener) {
        bufferingListeners.remove(bufferingListener);
    }

    @Override
    public void addPreparedListener(VideoPreparedListener preparedListener) {
        preparedListeners.add(preparedListener);
    }

    @Override
    public void removePreparedListener(VideoPreparedListener preparedListener) {
        preparedListeners.remove(preparedListener);
    }

    @Override
    public void addErrorListener(VideoErrorListener errorListener) {
        errorListeners.add(errorListener);
    }

    @Override
    public void removeErrorListener(VideoErrorListener errorListener) {
        errorListeners.remove(errorListener);
    }

    @Override
    public void addInfoListener(VideoInfoListener infoListener) {
        infoListeners.add(infoListener);
    }

    @Override
    public void removeInfoListener(VideoInfoListener infoListener) {
        infoListeners.remove(infoListener);
    }

    @Override
    public void addCompletionListener(VideoCompletionListener completionListener) {
        completionListeners.add(completionListener);
    }

    @Override
    public void removeCompletionListener(VideoCompletionListener completionListener) {
        completionListeners.remove(completionListener);
    }

    @Override
    public void addVideoSizeListener(VideoSizeListener videoSizeListener) {
        videoSizeListeners.add(videoSizeListener);
    }

    @Override
    public void removeVideoSizeListener(VideoSizeListener videoSizeListener) {
        videoSizeListeners.remove(videoSizeListener);
    }

    @Override
    public void addRetryListener(VideoRetryListener retryListener) {
        retryListeners.add(retryListener);
    }

    @Override
    public void removeRetryListener(VideoRetryListener retryListener) {
        retryListeners.remove(retryListener);
    }

    @Override
    public void addSeekListener(VideoSeekListener seekListener) {
        seekListeners.add(seekListener);
    }

    @Override
    public void removeSeekListener(VideoSeekListener seekListener) {
        seekListeners.remove(seekListener);
    }

    @Override
    public void addStartListener(VideoStartListener startListener) {
        startListeners.add(startListener);
    }

    @Override
    public void removeStartListener(VideoStartListener startListener) {
        startListeners.remove(startListener);
    }

    @Override
    public void addPauseListener(VideoPauseListener pauseListener) {
        pauseListeners.add(pauseListener);
    }

    @Override
    public void removePauseListener(VideoPauseListener pauseListener) {
        pauseListeners.remove(pauseListener);
    }

    /**
     * Protected factories let subclasses substitute MediaPlayer callbacks; attachListeners calls
     * each one for every new player.
     */
    protected MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return new VideoSizeChangedListenerImpl();
    }

    protected MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return new PreparedListenerImpl();
    }

    protected MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return new CompletionListenerImpl();
    }

    protected MediaPlayer.OnInfoListener getOnInfoListener() {
        return  new InfoListenerImpl();
    }

    protected MediaPlayer.OnErrorListener getOnErrorListener() {
        return new ErrorListenerImpl();
    }

    protected MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return  new BufferingUpdateListenerImpl();
    }

    protected MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return new SeekCompleteListenerImpl();
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture) {
        // post moves surface creation and openVideo onto the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                surface = new Surface(surfaceTexture);
                openVideo();
            }
        });
    }

    private void releaseSurface() {
        Log.d(TAG, "=== releaseSurface ===");
        // A surface that is no longer valid is left referenced and not released.
        if (surface != null && surface.isValid()) {
            surface.release();
            surface = null;
        }
    }

    private void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    protected class VideoSizeChangedListenerImpl implements MediaPlayer.OnVideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged --> width : " + width + " height : " + height);
            setVideoSize(width, height);
            for (VideoSizeListener videoSizeListener : videoSizeListeners) {
                videoSizeListener.onVideoSizeChanged(BaseGLVideoView.this, width, height);
            }
        }
    }

    protected class PreparedListenerImpl implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Log.d(TAG, "==== onPrepared ===");
            // The state is set first and the saved position is applied right away on the player.
            // Resetting the deadline means a successful prepare closes the
            // retry window.
            currentState = STATE_PREPARED;
            resetRetryDeadline();
            Log.d(TAG, "onPrepared --> mSeekWhenPrepared : " + seekWhenPrepared);

            // A saved position of 0 is treated as no seek.
            if (seekWhenPrepared != 0) {
                try {
                    mediaPlayer.seekTo(seekWhenPrepared);
                } catch (Exception e) {
                }
                seekWhenPrepared = 0;
            }
            for (VideoPreparedListener preparedListener : preparedListeners) {
                preparedListener.onPrepared(BaseGLVideoView.this);
            }

            // currentState is now PREPARED, which counts as a playback state, so start calls
            // mediaPlayer.start directly.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    }

    protected class CompletionListenerImpl implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "==== onCompletion ===");
            // COMPLETED still counts as a playback state, so a later start calls mediaPlayer.start
            // directly.
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            for (VideoCompletionListener completionListener : completionListeners) {
                completionListener.onCompletion(BaseGLVideoView.this);
            }
        }
    }

    protected class InfoListenerImpl implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo --> what : " + what + " extra : " + extra);
            for (VideoInfoListener videoInfoListener : infoListeners) {
                videoInfoListener.onInfo(BaseGLVideoView.this, what, extra);
            }
            // Returning true marks every info event as handled.
            return true;
        }
    }

    protected class ErrorListenerImpl implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            onError2(what, extra);
            // Returning true tells MediaPlayer the error was handled, so it does not also call the
            // completion callback.
            return true;
        }
    }

    protected class BufferingUpdateListenerImpl implements MediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            bufferPercentage = percent;
            for (VideoBufferingListener videoBufferingListener : bufferingListeners) {
                videoBufferingListener.onBufferingUpdate(BaseGLVideoView.this, percent);
            }
        }
    }

    protected class SeekCompleteListenerImpl implements MediaPlayer.OnSeekCompleteListener {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Log.d(TAG, "=== onSeekComplete ===");
            // Fires for every completed seek, including the seek in onPrepared and the seekTo(0)
            // in stop.
            for (VideoSeekListener videoSeekListener : seekListeners) {
                videoSeekListener.onSeek(BaseGLVideoView.this);
            }
        }
    }
}
