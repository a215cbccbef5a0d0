/*
 * Hosts the live video player: a PlayView GL surface renders frames from a PlayerManager, and a
 * state overlay shows loading, failure, no-network, closed or audio-mode messages.
 * prepareLiveSource builds a primary stream URL, and a backup URL when a second client exists,
 * from LiveRoomInfo.current, then plays the primary. The error and completion listeners retry with
 * RTMP timeouts from retryDelays and fall back to the backup URL. The renderer draws only while
 * the paused flag is clear. resumeRunnable, posted 500 ms after onResume or a new source, clears
 * that flag and resumes the GL view. A requested screenshot is read from the GL buffer on the next
 * frame and handed to CaptureListener.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.cache.CacheConfig;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.player.PlayView;
import com.zaltatro.fanxing.player.PlayerManager;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.AndroidUtil;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Froom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoFragment extends BaseFragment
{
    /**
     * Created in initViews before the renderer is set, because the renderer callbacks call into
     * it.
     */
    private PlayerManager player;
    private PlayView playView;

    /**
     * 0 after stopPlayer or resetPlayer, 1 after pausePlayer, and 2 after startPlayer, which
     * mutes. onPrepared mutes again when it finds 2. markViewReady reads it.
     */
    private int playState = 0;

    /**
     * The next onDrawFrame takes the request and clears the flag, so each request yields one
     * bitmap.
     */
    public void setCaptureRequested(boolean capture) {
        this.captureRequested = capture;
    }

    public void setCaptureListener(CaptureListener listener) {
        this.captureListener = listener;
    }

    private View stateLayout = null;
    private ImageView closeButton = null;
    private View noNetworkView = null;
    private View loadingView = null;
    private View audioModeView = null;
    private TextView stateText = null;

    /**
     * Returns playState; the prepared listener uses it to keep the mute from startPlayer.
     */
    public int markViewReady() {
        return playState;
    }

    private Runnable pendingRunnable;

    /**
     * The runnable runs once, 3000 ms after the next onResume, and is then cleared. Setting it
     * while the fragment is already resumed delays it until another resume.
     */
    public void setPendingRunnable(Runnable run) {
        pendingRunnable = run;
    }

    @Override
    public void onResume() {
        LogUtil.debug("VideoFragment", "onResume");
        super.onResume();
        // A black background hides the surface until resumeRunnable finds the player playing or
        // onPlaybackReady makes it transparent.
        playView.setBackgroundColor(0xff000000);
        playView.postDelayed(resumeRunnable, 500);
        if (pendingRunnable != null) {
            playView.postDelayed(new Runnable() {
                public void run() {
                    pendingRunnable.run();
                    pendingRunnable = null;
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug("VideoFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_liveroom_video_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View v) {
        player = new PlayerManager();
        player.destroy();
        player.setErrorListener(this.errorListener);
        player.setCompletionListener(this.completionListener);
        player.setPreparedListener(this.preparedListener);
        player.setInfoListener(this.infoListener);
        
        playView = (PlayView) v.findViewById(R.id.player_view);
        // Once the renderer is set it calls into player from the GL thread, so the player must
        // already exist.
        playView.setRenderer(this.renderer);
        
        player.setPlayView(playView);

        stateLayout = v.findViewById(R.id.player_state_layout);
        closeButton = (ImageView) v.findViewById(R.id.player_state_close);
        noNetworkView = v.findViewById(R.id.no_network_view);
        loadingView = v.findViewById(R.id.player_state_loading);
        audioModeView = v.findViewById(R.id.fx_audio_mode);
        stateText = (TextView) v.findViewById(R.id.player_state_text);
    }

    /**
     * Stops the GL render thread through GLSurfaceView.onPause. resumeRunnable starts it again.
     */
    public void pauseView() {
        FxLog.debug("VideoFragment", "pausePlayView");
        if (this.playView != null) {
            this.playView.onPause();
        }
    }

    @Override
    public void onPause() {
        // The paused flag stops onDrawFrame from rendering. Only resumeRunnable clears it.
        this.paused = true;
        super.onPause();
    }

    private String primaryUrl;
    private String backupUrl;
    private String currentUrl;
    private int retryIndex;

    /**
     * 准备直播源
     */
    public void prepareLiveSource() {
        // Requires LiveRoomInfo.current and at least one live client. Each URL is a client entry,
        // a slash, then the live name.
        Froom.LiveData liveData = LiveRoomInfo.current.getLiveData();
        primaryUrl = liveData.getLiveClient(0) + "/" + liveData.getLiveName();
        // With a single client, backupUrl is not set here. A later fallback to a null backup goes
        // to showLoadFailed through playSource's empty check.
        if (liveData.getLiveClientCount() > 1) {
            backupUrl = liveData.getLiveClient(1) + "/" + liveData.getLiveName();
        }
        playSource(primaryUrl);
        LiveRoomActions.registerNotification(this.activity);
    }

    /**
     * A null or empty source shows the failure overlay. Otherwise the method reposts
     * resumeRunnable, configures the file cache, sets the source and stores currentUrl, which the
     * error listener compares to tell whether the primary or the backup failed. The loading
     * overlay stays until onPrepared.
     */
    public void playSource(String source) {
        if (!TextUtils.isEmpty(source) && source.startsWith("")) {
            playView.postDelayed(resumeRunnable, 500);
            FileServiceUtil.configure(160 * 1024, CacheConfig.getDefault());
            player.setSource(source);
            currentUrl = source;
            showLoading();
        } else {
            showLoadFailed();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
            playState = 1;
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.resume();
            playState = 0;
        }
    }

    /**
     * Records state 2 so onPrepared keeps the player muted after a new preparation. resetPlayer
     * unmutes and returns to 0.
     */
    public void startPlayer() {
        if (player != null) {
            player.mute();
            playState = 2;
        }
    }

    public void resetPlayer() {
        if (player != null) {
            player.unmute();
            playState = 0;
        }
    }

    public void resumeIfActive() {
        if (player != null && player.isPlaying()) {
            player.restartPlayback();
        }
    }

    /**
     * Clears the file service cache even when no player exists.
     */
    public void destroyPlayer() {
        FileServiceUtil.clear();
        if (player != null) {
            player.release();
        }
    }

    public void suspendRendering() {
        if (player != null) {
            player.enterForeground();
        }
    }

    public void resumeRendering() {
        if (player != null) {
            player.exitForeground();
        }
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * The audio-mode tip appears only when the network is connected; otherwise the failure overlay
     * is shown.
     */
    public void showAudioModeTip2() {
        LogUtil.debug("VideoFragment", "showAudioModeTip()");
        stateLayout.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            stateText.setText(R.string.liveroom_player_audio);
            audioModeView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        } else {
            showLoadFailed();
        }
    }

    public void hideStateLayer() {
        stateLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the overlay and makes the background transparent so video frames show, then reports
     * the live notification as on.
     */
    public void onPlaybackReady() {
        stateLayout.setVisibility(View.GONE);
        playView.setBackgroundColor(0x00000000);
        LiveRoomActions.showLiveNotification(true);
    }

    public void showLoading() {
        stateLayout.setVisibility(View.VISIBLE);
        stateText.setText(R.string.liveroom_player_loading);
        audioModeView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
    }

    /**
     * When connected, shows the load-failure text with the close image. When not connected, it
     * clears the text and shows the no-network view. The notification is turned off only when
     * AndroidUtil reports the network available.
     */
    public void showLoadFailed() {
        stateLayout.setVisibility(View.VISIBLE);
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            stateText.setText(R.string.interview_player_load_fail);
            closeButton.setImageResource(R.drawable.fx_live_no_data_liveroom);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            stateText.setText("");
            closeButton.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
        audioModeView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if(AndroidUtil.isNetworkAvailable(activity))
        {
            LiveRoomActions.showLiveNotification(false);
        }
    }

    public void showClosed() {
        stateLayout.setVisibility(View.VISIBLE);
        stateText.setText(R.string.liveroom_player_closed);
        closeButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
    }

    /**
     * Command 4 pushes the player's current playing state to the live notification. It is ignored
     * while player is null, and other commands are ignored.
     */
    public void onEventMainThread(CommandMessage event) {
        LogUtil.info("Noti", "VideoFragment  onEventMainThread");
        if (event != null) {
            switch (event.cmd) {
                case 4:
                    if (player != null) {
                        LiveRoomActions.showLiveNotification(player.isPlaying());
                    }
                    break;
            }
        }
    }

    public static interface CaptureListener {
        void onCapture(Bitmap bmp);
    }

    /**
     * Info events are received and ignored.
     */
    private PlayController.OnInfoListener infoListener = new PlayController.OnInfoListener()
    {
        @Override
        public void onInfo(PlayController pc, int what, int extra) {
        }
    };

    /**
     * GLSurfaceView calls these on its own render thread. onSurfaceChanged gives the player the
     * full surface as its drawing area.
     */
    private GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer()
    {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            FxLog.debug("VideoFragment", "onSurfaceCreated");
            player.setDisplay(gl);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            FxLog.debug("VideoFragment", "onSurfaceChanged");
            player.setArea(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Rendering is skipped while paused, but the capture below still runs and reads
            // whatever the buffer holds.
            if (!paused) {
                player.render();
                gl.glFlush();
            }
            if (captureRequested) {
                int w = playView.getWidth();
                int h = playView.getHeight();
                LogUtil.debug("capture", String.format("", w, h));
                // Four bytes per pixel for RGBA; for example, 720 by 1280 needs 3,686,400 bytes.
                ByteBuffer bb = ByteBuffer.allocateDirect(w * h * 4);
                bb.order(ByteOrder.nativeOrder());
                gl.glReadPixels(0, 0, w, h,
                        GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
                int[] data = new int[w * h]; // rgba
                // Read as native-order ints, each pixel becomes 0xAABBGGRR on a little-endian
                // device. setPixels reads that as ARGB, so red and blue end up swapped, which the
                // loop below corrects.
                bb.asIntBuffer().get(data);

                Bitmap baseBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                // glReadPixels returns the bottom row first. An offset of the last row with a
                // stride of -w flips the image upright. With w=4 and h=3, the offset is 8, so
                // bitmap row 0 comes from data[8..11].
                baseBitmap.setPixels(data, w * h - w, -w, 0, 0, w, h);
                // rgb 2 bgr
                short[] pixels = new short[w * h];
                ShortBuffer buffer = ShortBuffer.wrap(pixels);
                baseBitmap.copyPixelsToBuffer(buffer);
                for (int i = 0; i < pixels.length; ++i) {
                    short v = pixels[i];
                    // In each RGB_565 value, bits 0-4 move to 11-15 and bits 11-15 move to 0-4,
                    // while green bits 5-10 stay. For example, 0xF800 becomes 0x001F. The masks
                    // drop the sign extension from the short-to-int promotion.
                    pixels[i] = (short) ((v & 0x1f) << 11 | (v & 0x7e0)
                            | (v & 0xf800) >> 11);
                }
                buffer.rewind();
                baseBitmap.copyPixelsFromBuffer(buffer);
                captureRequested = false;
                // The ARGB_8888 copy is immutable, and the listener is called on the GL thread,
                // not the main thread.
                Bitmap bmp = baseBitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (captureListener != null) {
                    captureListener.onCapture(bmp);
                }
            }
        }
    };

    private boolean paused = false;
    private boolean captureRequested = false;
    private CaptureListener captureListener = null;

    /**
     * Clears the paused flag and resumes the GL thread. It shows the video, by dropping the black
     * background, only if the player is already playing.
     */
    Runnable resumeRunnable = new Runnable()
    {
        public void run() {
            FxLog.debug("VideoFragment", "resumePlayView");
            if (playView != null) {
                paused = false;
                playView.onResume();
                if (player.isPlaying()) {
                    playView.setBackgroundColor(0x00000000);
                }
            }
        }
    };

    /**
     * Codes 2, 3 and 5 start the retry path, and code 4 switches from primary to backup or shows
     * closed. Example for the primary: failures 1 to 3 replay it with timeouts 4, 6 and 10 and
     * raise retryIndex to 3. Failure 4 resets the index to 0, sets timeout 4 and plays the backup,
     * which then gets three retries of its own before showLoadFailed.
     */
    private PlayController.OnErrorListener errorListener = new PlayController.OnErrorListener() {
        @Override
        public void onError(PlayController pc, int what, int extra) {
            FxLog.debug("VideoFragment", "play video error , errocode = " + what);
            if (what == 3
                    || what == 5
                    || what == 2) {
                // onPrepared shares this flag, so event 100105 is reported once per fragment, for
                // whichever comes first: a failure or a success.
                if (!playFailReported) {
                    FxLog.info("Kestrin", "play fail");
                    EventReporter.report(activity, 100105, "" +
                            what + "" + extra);
                    playFailReported = true;
                }
                if (currentUrl != null && currentUrl.equals(primaryUrl)) {
                    if (retryIndex <= 2) {
                        player.setRtmpTimeout(retryDelays[retryIndex]);
                        retryIndex++;
                        playSource(primaryUrl);
                    } else {
                        retryIndex = 0;
                        player.setRtmpTimeout(retryDelays[retryIndex]);
                        playSource(backupUrl);
                    }
                } else if (currentUrl != null && currentUrl.equals(backupUrl)) {
                    if (retryIndex <= 2) {
                        player.setRtmpTimeout(retryDelays[retryIndex]);
                        retryIndex++;
                        playSource(backupUrl);
                    } else {
                        showLoadFailed();
                        // Event 100123 is reported once. It records a failure when the backup is
                        // used up, or a success on the first preparation.
                        if (!playSuccessReported) {
                            FxLog.info("Kestrin", "play fail==");
                            playSuccessReported = true;
                            EventReporter.report(activity, 100123, "" +
                                    what + "" + extra);
                        }
                    }
                }
            }
            // Code 4 on the primary moves straight to the backup with a fresh retry count. On any
            // other URL it shows the closed state and turns the notification off.
            if (what == 4) {
                if (currentUrl != null && currentUrl.equals(primaryUrl)) {
                    retryIndex = 0;
                    player.setRtmpTimeout(retryDelays[retryIndex]);
                    playSource(backupUrl);
                } else {
                    showClosed();
                    LiveRoomActions.showLiveNotification(false);
                }
            }
        }
    };
    
    private PlayController.OnPreparedListener preparedListener = new PlayController.OnPreparedListener() {
        @Override
        public void onPrepared(PlayController pc) {
            FxLog.debug("VideoFragment", "prepareListener");
            // A successful preparation resets the retry count, so later failures get three fresh
            // attempts.
            retryIndex = 0;
            onPlaybackReady();
            player.startPlayback();
            // State 2 comes from startPlayer, so the mute survives the restart done by
            // startPlayback.
            if (markViewReady() == 2) {
                player.mute();
            }
            if (!playFailReported) {
                playFailReported = true;
                FxLog.info("Kestrin", "play success");
                EventReporter.reportSuccess(activity, 100105);
            }
            if (!playSuccessReported) {
                FxLog.info("Kestrin", "play success==");
                playSuccessReported = true;
                EventReporter.reportSuccess(activity, 100123);
            }
        }
    };
    private PlayController.OnCompletionListener completionListener = new PlayController.OnCompletionListener() {
        @Override
        public void onCompletion(PlayController mp) {
            // When a stream ends, currentUrl is replayed up to three times before the closed state
            // appears. retryIndex is shared with the error listener, so earlier error retries use
            // up part of this count.
            if (retryIndex <= 2) {
                player.setRtmpTimeout(retryDelays[retryIndex]);
                retryIndex++;
                playSource(currentUrl);
            } else {
                showClosed();
                LiveRoomActions.showLiveNotification(false);
            }
        }
    };

    /**
     * Indexed by retryIndex. The <= 2 checks before each lookup keep the index within these three
     * entries.
     */
    private int[] retryDelays = {4, 6, 10};
    private boolean playFailReported = false;
    private boolean playSuccessReported = false;

}
