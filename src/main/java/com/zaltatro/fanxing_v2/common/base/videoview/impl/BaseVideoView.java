/*
 * Plays one video path into a TextureView with an Android MediaPlayer and rebroadcasts the
 * player's events to per-event listener lists. Opening needs both a path from setVideoPath and a
 * Surface from the texture callback; whichever arrives last triggers openVideo, which prepares
 * asynchronously. currentState tracks what the player is doing, while targetState records what the
 * caller last asked for, so a start requested before preparation finishes is carried out in the
 * prepared callback. Errors save the position and retry within a time window before listeners hear
 * of them. On API 19 and up the SurfaceTexture is kept across destroy and available cycles and put
 * back through refreshSurface.
 */
package com.zaltatro.fanxing_v2.common.base.videoview.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.common.base.videoview.api.MediaPlayerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseVideoView extends TextureView implements TextureView.SurfaceTextureListener, MediaPlayerView {

    private static final String TAG = BaseVideoView.class.getSimpleName();
    /**
     * Null until setVideoPath; openVideo and retry return at once while it is null.
     */
    private String videoPath;
    // states: -1 error, 0 idle, 1 opening, 2 prepared, 3 playing, 4 paused, 5 stopped, 6 retrying, 7 completed
    private int currentState = 0;
    /**
     * Requested state in the same numbering; only 3 makes the prepared callback start playback.
     */
    private int targetState = 0;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Position in ms that the prepared callback seeks to; 0 means none.
     */
    private int seekWhenPrepared;

    /**
     * Last percent from the buffering callback, cleared to 0 when a new player opens.
     */
    private int bufferPercentage;
    /**
     * Length of the retry window in ms, 60000 by default.
     */
    private long errorRetryTime = 1 * 60 * 1000;
    /**
     * Wall-clock time in ms after which errors stop retrying; 0 means no window is open.
     */
    private long retryDeadline;
    private int videoWidth;
    private int videoHeight;
    /**
     * Texture kept on API 19 and up so it can be put back on the view after TextureView destroys
     * its own.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Set when the texture is destroyed; attachSurface acts only while it is true.
     */
    private boolean surfaceAttachPending;
    /**
     * Last size computed from the video aspect, reused while the video size is unknown.
     */
    private int measuredWidth;
    private int measuredHeight;

    /**
     * When false, seekTo only stores the position for the next prepare.
     */
    private boolean resetSeekPosition = true;
    private Context context;

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Sizes the view from the parent's layout params, or from the parent's measured size when a
     * param is not positive (match_parent and wrap_content are negative). Without a video size it
     * keeps the last computed size or the default. Otherwise the height fills the parent and the
     * width follows the video aspect, capped at the parent width: a 640x480 video in a 1080x720
     * parent gives 640*720/480 = 960 wide and 720 high; in a 720x1280 parent, 640*1280/480 = 1706
     * is capped to 720.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup parent = (ViewGroup) getParent();
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        int layoutWidth = params.width > 0 ? params.width : parent.getMeasuredWidth();
        int layoutHeight = params.height > 0 ? params.height : parent.getMeasuredHeight();

        if (videoHeight == 0 || videoWidth == 0) {
            setMeasuredDimension(measuredWidth != 0 ? measuredWidth : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    measuredHeight != 0 ? measuredHeight : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }

        int contentWidth = layoutWidth;
        int contentHeight = layoutHeight;
        int calculatedWidth = videoWidth * contentHeight / videoHeight;

        measuredHeight = contentHeight;

        measuredWidth = calculatedWidth > contentWidth ? contentWidth : calculatedWidth;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Both states start idle, and the view registers itself as its own texture listener, so the
     * surface callbacks below drive opening.
     */
    private void initView() {
        currentState = 0;
        targetState = 0;
        setSurfaceTextureListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Returns at once until both a path and a surface exist, so setVideoPath and the texture
     * callback can come in either order and the second one opens.
     */
    private void openVideo() {
        if (videoPath == null || surface == null) {
            return;
        }

        Logger.debug(TAG, "=== initVideo ===");
        try {
            // false keeps targetState, so a start requested before opening still happens once the
            // new player is prepared.
            releasePlayer(false);
            prepareMediaPlayer();
            bufferPercentage = 0;
            // Opening (1) is not a playback state, so controls called now only set targetState.
            currentState = 1;
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Audio focus is requested with no focus-change listener.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // Open listeners hear of this right after prepareAsync is issued, before the player is
            // prepared.
            for (VideoOpenListener l : openListeners) {
                l.onOpen(this);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Unable to open content: " + videoPath + " error : " + ex);
            // An open failure takes the same retry path as an error from the player.
            handleError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Listeners come from protected factory methods so subclasses can substitute their own.
     * Surface and source are set before prepareAsync, which returns at once; readiness is reported
     * later through the prepared listener.
     */
    private void prepareMediaPlayer() throws IOException {
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnPreparedListener(getOnPreparedListener());
        mediaPlayer.setOnVideoSizeChangedListener(getOnVideoSizeChangedListener());
        mediaPlayer.setOnCompletionListener(getOnCompletionListener());
        mediaPlayer.setOnErrorListener(getOnErrorListener());
        mediaPlayer.setOnInfoListener(getOnInfoListener());
        mediaPlayer.setOnBufferingUpdateListener(getOnBufferingUpdateListener());
        mediaPlayer.setOnSeekCompleteListener(getOnSeekCompleteListener());

        mediaPlayer.setSurface(surface);
        mediaPlayer.setDataSource(videoPath);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.prepareAsync();
    }

    /**
     * Acts once per destroy: the pending flag set in onSurfaceTextureDestroyed is cleared here.
     * Putting the kept SurfaceTexture back on the view lets the player go on rendering into the
     * Surface built on that texture.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void attachSurface() {
        if (surface == null || surfaceTexture == null) {
            return;
        }

        if (!surfaceAttachPending) {
            return;
        }

        Logger.debug(TAG, "=== attachSurface ===  mSurfaceTexture : " + surfaceTexture);
        surfaceAttachPending = false;

        if (getSurfaceTexture() != surfaceTexture) {
            setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * Reached from the player's error callback and from failures in openVideo. With the default
     * 60000 ms, a first error at time t opens a window until t+60000 and retries; another at
     * t+30000 retries again; one at t+70000 gives up, closes the window so the next error opens a
     * new one, and sets state -1. A successful prepare also closes the window.
     */
    protected void handleError(int framework_err, int impl_err) {
        Logger.debug(TAG, "onError --> what : " + framework_err + " extra : " + impl_err);

        //记录当前播放位置，在重试的时候seek到该位置
        saveCurrentPositionWhenError();

        if (shouldRetry()) {
            retry();
        } else {
            //重试时间内都没有重连上，告诉调用者，不再重试
            resetRetryDeadline();
            currentState = -1;
            for (VideoErrorListener l : errorListeners) {
                l.onError(this, framework_err, impl_err);
            }
        }
    }

    /**
     * getCurrentPosition returns 0 outside playback states, so a failure before the player was
     * ever ready keeps the previous target; an error at 12000 ms stores 12100.
     */
    private void saveCurrentPositionWhenError() {
        if (getCurrentPosition() != 0) {
            seekWhenPrepared = getCurrentPosition() + 100;   //拨动100ms，作为重试时跳转到的位置
            Logger.debug(TAG, "saveCurrentPositionWhenError --> mSeekWhenPrepared : " + seekWhenPrepared);
        }
    }

    private void resetRetryDeadline() {
        retryDeadline = 0;
    }

    /**
     * No path means no retry. The first error with no window open starts one and retries; later
     * errors retry only while the current time is before the deadline.
     */
    private boolean shouldRetry() {
        boolean result = false;
        if (videoPath == null) {

        } else if (retryDeadline == 0) {
            retryDeadline = new Date().getTime() + errorRetryTime;
            result = true;
        } else {
            if (new Date().getTime() < retryDeadline) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Errors from release are ignored, and the finally block still drops the reference and sets
     * idle. Only abandonFocus true also gives up audio focus and clears targetState.
     */
    private void releasePlayer(boolean abandonFocus) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                if (abandonFocus) {
                    ((AudioManager) context
                            .getSystemService(Context.AUDIO_SERVICE))
                            .abandonAudioFocus(null);
                }
            } catch (Exception e) {
            } finally {
                mediaPlayer = null;
                currentState = 0;
                if (abandonFocus) {
                    targetState = 0;
                }
            }
        }
    }

    /**
     * The size is read from the player rather than from the callback arguments, and a layout pass
     * is requested only when both sides are known, since onMeasure uses the aspect path only then.
     */
    private void updateVideoSize(MediaPlayer mp) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            requestLayout();
        }
    }

    /**
     * Clears any pending seek so a new path starts from the beginning. If no surface exists yet,
     * openVideo returns and the texture callback opens the video later.
     */
    @Override
    public void setVideoPath(String path) {
        Logger.debug(TAG, "setVideoPath --> path : " + path);
        videoPath = path;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Before preparation finishes only targetState changes, and the prepared callback calls start
     * again. Start listeners are told on every call, whether or not playback began.
     */
    @Override
    public void start() {
        Logger.debug(TAG, "start --> set MediaPlayer start : " + isInPlaybackState());
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;
        for (VideoStartListener l : startListeners) {
            l.onStart(this);
        }
    }

    /**
     * Pauses only a player that is playing, but records targetState 4 regardless, which keeps a
     * pending prepare from starting playback. Pause listeners are told on every call.
     */
    @Override
    public void pause() {
        Logger.debug(TAG, "pause --> set MediaPlayer pause : " + isInPlaybackState());
        if (isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
        }

        targetState = 4;
        for (VideoPauseListener l : pauseListeners) {
            l.onPause(this);
        }
    }

    /**
     * targetState 5 is recorded even when nothing was playing; no listeners are told.
     */
    @Override
    public void stop() {
        Logger.debug(TAG, "==== stop ===");
        if (isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.seekTo(0);
            currentState = 5;
        }
        targetState = 5;
    }

    /**
     * Reuses the same MediaPlayer through reset; if that throws, it falls back to building a new
     * player via openVideo, posted to the view's queue.
     */
    @Override
    public void retry() {
        if (videoPath == null || surface == null) {
            return;
        }

        Logger.debug(TAG, "retry --> do retry...");
        try {
            // Retrying (6) is outside the playback states, so getters and controls treat the
            // player as not ready until the prepared callback sets 2, which also seeks to the
            // position saved by handleError.
            currentState = 6;
            for (VideoRetryListener l : retryListeners) {
                l.onRetry(this);
            }
            // With no player this throws, which also takes the fallback below.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "retry --> e : " + e);
            // Posted, so that a source failing at once does not recurse through handleError.
            post(new Runnable() {
                @Override
                public void run() {
                    openVideo();
                }
            });
        }
    }

    @Override
    public void release() {
        // MediaPlayer.release can block, so the player taken here is released off the caller's
        // thread; the fields and audio focus are cleared at once, so controls used or a player
        // opened after this call never meet the old one. The surface is released right away.
        final MediaPlayer player = mediaPlayer;
        if (player != null) {
            mediaPlayer = null;
            currentState = 0;
            targetState = 0;
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
        // The thread starts even with no player and then ends without work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        player.release();
                    }
                } catch (Exception e) {
                }
            }
        }, "video release").start();

        releaseSurface();
    }

    /**
     * In a playback state the seek goes straight to the player and any pending target is cleared;
     * otherwise, or while resetSeekPosition is false, the position is stored for the next prepared
     * callback. Example: seekTo(5000) while opening stores 5000; onPrepared sets state 2 and calls
     * seekTo(5000) again, which this time reaches the player.
     */
    @Override
    public void seekTo(int pos) {
        Logger.debug(TAG, "seekTo --> pos : " + pos + " set MediaPlayer seekTo : " + (resetSeekPosition && isInPlaybackState()));
        if (resetSeekPosition && isInPlaybackState()) {
            try {
                mediaPlayer.seekTo(pos);
            } catch (Exception e) {
            }
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = pos;
        }
    }

    /**
     * Limited to API 19 and up, the same versions on which onSurfaceTextureDestroyed keeps the
     * texture.
     */
    @Override
    public void refreshSurface() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            attachSurface();
        }
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public int getTargetState() {
        return targetState;
    }

    /**
     * An IllegalStateException from the player is read as not playing.
     */
    @Override
    public boolean isPlaying() {
        boolean result = false;
        try {
            result = isInPlaybackState() && mediaPlayer.isPlaying();
        } catch (IllegalStateException ex) {
        }
        return result;
    }

    /**
     * True with a player present in the prepared, playing, paused, stopped and completed states
     * (2, 3, 4, 5, 7); error, idle, opening and retrying are excluded.
     */
    @Override
    public boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1 && currentState != 6;
    }

    /**
     * Returns -1 when the player is not ready or throws.
     */
    @Override
    public int getDuration() {
        int result = -1;
        if (isInPlaybackState()) {
            try {
                result = mediaPlayer.getDuration();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Returns 0 with no player; otherwise the last reported percent, even outside playback states.
     */
    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    /**
     * Returns 0 when the player is not ready or throws, which saveCurrentPositionWhenError treats
     * as no position.
     */
    @Override
    public int getCurrentPosition() {
        int result = 0;
        if (isInPlaybackState()) {
            try {
                result = mediaPlayer.getCurrentPosition();
            } catch (Exception ex) {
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

    /**
     * Used when the next retry window opens; a window already open keeps its deadline.
     */
    public void setErrorRetryTime(long errorRetryTime) {
        this.errorRetryTime = errorRetryTime;
    }

    @Override
    public void setNeedResetSeekPosition(boolean resetSeekPosition) {
        this.resetSeekPosition = resetSeekPosition;
    }

    /*
    listeners
     */
    protected final List<VideoOpenListener> openListeners = new ArrayList<VideoOpenListener>();
    /**
     * Plain lists: listeners are called in the order they were added, adding one twice makes it
     * fire twice, and remove drops one occurrence.
     */
    protected final List<VideoCompletionListener> completionListeners = new ArrayList<VideoCompletionListener>();
    protected final List<VideoPreparedListener> preparedListeners = new ArrayList<VideoPreparedListener>();
    protected final List<VideoErrorListener> errorListeners = new ArrayList<VideoErrorListener>();
    protected final List<VideoInfoListener> infoListeners = new ArrayList<VideoInfoListener>();
    protected final List<VideoBufferingListener> bufferingUpdateListeners = new ArrayList<VideoBufferingListener>();
    protected final List<VideoSizeListener> videoSizeListeners = new ArrayList<VideoSizeListener>();
    protected final List<VideoRetryListener> retryListeners = new ArrayList<VideoRetryListener>();
    protected final List<VideoSeekListener> seekCompleteListeners = new ArrayList<VideoSeekListener>();
    protected final List<VideoStartListener> startListeners = new ArrayList<VideoStartListener>();
    protected final List<VideoPauseListener> pauseListeners = new ArrayList<VideoPauseListener>();

    @Override
    public void addOpenListener(VideoOpenListener l) {
        openListeners.add(l);
    }

    @Override
    public void removeOpenListener(VideoOpenListener l) {
        openListeners.remove(l);
    }

    @Override
    public void addCompletionListener(VideoCompletionListener l) {
        completionListeners.add(l);
    }

    @Override
    public void removeCompletionListener(VideoCompletionListener l) {
        completionListeners.remove(l);
    }

    @Override
    public void addPreparedListener(VideoPreparedListener l) {
        preparedListeners.add(l);
    }

    @Override
    public void removePreparedListener(VideoPreparedListener l) {
        preparedListeners.remove(l);
    }

    @Override
    public void addErrorListener(VideoErrorListener l) {
        errorListeners.add(l);
    }

    @Override
    public void removeErrorListener(VideoErrorListener l) {
        errorListeners.remove(l);
    }

    @Override
    public void addInfoListener(VideoInfoListener l) {
        infoListeners.add(l);
    }

    @Override
    public void removeInfoListener(VideoInfoListener l) {
        infoListeners.remove(l);
    }

    @Override
    public void addBufferingUpdateListener(VideoBufferingListener l) {
        bufferingUpdateListeners.add(l);
    }

    @Override
    public void removeBufferingUpdateListener(VideoBufferingListener l) {
        bufferingUpdateListeners.remove(l);
    }

    @Override
    public void addVideoSizeListener(VideoSizeListener l) {
        videoSizeListeners.add(l);
    }

    @Override
    public void removeVideoSizeListener(VideoSizeListener l) {
        videoSizeListeners.remove(l);
    }

    @Override
    public void addRetryListener(VideoRetryListener l) {
        retryListeners.add(l);
    }

    @Override
    public void removeRetryListener(VideoRetryListener l) {
        retryListeners.remove(l);
    }

    @Override
    public void addSeekCompleteListener(VideoSeekListener l) {
        seekCompleteListeners.add(l);
    }

    @Override
    public void removeSeekCompleteListener(VideoSeekListener l) {
        seekCompleteListeners.remove(l);
    }

    @Override
    public void addStartListener(VideoStartListener l) {
        startListeners.add(l);
    }

    @Override
    public void removeStartListener(VideoStartListener l) {
        startListeners.remove(l);
    }

    @Override
    public void addPauseListener(VideoPauseListener l) {
        pauseListeners.add(l);
    }

    @Override
    public void removePauseListener(VideoPauseListener l) {
        pauseListeners.remove(l);
    }

    /**
     * These factory methods are protected so a subclass can return its own MediaPlayer callbacks;
     * prepareMediaPlayer calls each once for every new player.
     */
    protected MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return new VideoSizeChangedListener();
    }

    protected MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return new PreparedListener();
    }

    protected MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return new CompletionListener();
    }

    protected MediaPlayer.OnInfoListener getOnInfoListener() {
        return new InfoListener();
    }

    protected MediaPlayer.OnErrorListener getOnErrorListener() {
        return new ErrorListener();
    }

    protected MediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
        return new BufferingUpdateListener();
    }

    protected MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return new SeekCompleteListener();
    }

    /**
     * The stored size is updated before listeners run, so they can read getVideoWidth and
     * getVideoHeight.
     */
    protected class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Logger.debug(TAG, "onVideoSizeChanged --> width : " + width + " height : " + height);
            updateVideoSize(mp);
            for (VideoSizeListener l : videoSizeListeners) {
                l.onVideoSizeChanged(BaseVideoView.this, width, height);
            }
        }
    }

    /**
     * Order matters: state becomes 2 first so the pending seek reaches the player, the retry
     * window closes because the source worked, listeners are told, and only then is a start
     * requested earlier carried out, so prepared listeners run before start listeners.
     */
    protected class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.debug(TAG, "==== onPrepared ===");
            currentState = 2;
            resetRetryDeadline();
            Logger.debug(TAG, "onPrepared --> mSeekWhenPrepared : " + seekWhenPrepared);
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            for (VideoPreparedListener l : preparedListeners) {
                l.onPrepared(BaseVideoView.this);
            }

            if (targetState == 3) {
                start();
            }
        }
    }

    /**
     * targetState also becomes 7, so a later prepare does not start playback from an old start
     * request.
     */
    protected class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.debug(TAG, "==== onCompletion ===");
            currentState = 7;
            targetState = 7;
            for (VideoCompletionListener l : completionListeners) {
                l.onCompletion(BaseVideoView.this);
            }
        }
    }

    /**
     * Returns true, so every info event counts as handled; listener results are ignored.
     */
    protected class InfoListener implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int framework_err, int impl_err) {
            Logger.debug(TAG, "onInfo --> what : " + framework_err + " extra : " + impl_err);
            for (VideoInfoListener l : infoListeners) {
                l.onInfo(BaseVideoView.this, framework_err, impl_err);
            }
            return true;
        }
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not also call the
     * completion callback.
     */
    protected class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            handleError(framework_err, impl_err);
            return true;
        }
    }

    /**
     * The percent is stored for getBufferPercentage before listeners are told.
     */
    protected class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
            for (VideoBufferingListener l : bufferingUpdateListeners) {
                l.onBufferingUpdate(BaseVideoView.this, percent);
            }
        }
    }

    protected class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Logger.debug(TAG, "=== onSeekComplete ===");
            for (VideoSeekListener l : seekCompleteListeners) {
                l.onSeekComplete(BaseVideoView.this);
            }
        }
    }

    /**
     * On API 19 and up the Surface is built only the first time and the texture kept, so later
     * calls reuse them and an existing player is left with the Surface it has. Below 19 a new
     * Surface is made from each texture and handed to an existing player. In both cases a missing
     * player is opened now, which covers a path set before the surface existed.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.debug(TAG, "onSurfaceTextureAvailable --> width : " + width + " height : " + height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Logger.debug(TAG, "onSurfaceTextureAvailable --> Build.VERSION.SDK_INT >= 19");
            if (this.surface == null) {
                surfaceTexture = surface;
                this.surface = new Surface(surfaceTexture);
            }

            if (mediaPlayer == null) {
                openVideo();
            }
        } else {
            Logger.debug(TAG, "onSurfaceTextureAvailable --> Build.VERSION.SDK_INT < 19");
            this.surface = new Surface(surface);
            if (mediaPlayer == null) {
                openVideo();
            } else {
                mediaPlayer.setSurface(this.surface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.debug(TAG, "onSurfaceTextureSizeChanged --> width : " + width + " height : " + height);
    }

    /**
     * The return value tells TextureView whether to release the texture: false on API 19 and up
     * keeps it for attachSurface, true below that lets it go. The pending flag makes the next
     * refreshSurface put it back.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.debug(TAG, "=== onSurfaceTextureDestroyed ===");
        surfaceAttachPending = true;
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * On API 19 and up the texture is released here because TextureView was told to keep it.
     * Nothing happens when the Surface is already null or invalid.
     */
    private void releaseSurface() {
        Logger.debug(TAG, "=== releaseSurface ===");
        if (surface != null && surface.isValid()) {
            surface.release();
            surface = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }
}
