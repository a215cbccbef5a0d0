/*
 * Shows a live room's video stream and the overlays around it. The PlayerController is bound to a
 * PlayerSurfaceView through GLRenderer, which draws each frame on the GL thread. Stream addresses
 * come from RoomState and are opened through openSource, which tries the primary address, then a
 * secondary one, retrying each up to three times before moving to a timed retry loop. Player
 * callbacks are moved to the UI thread, and they update a shared status field that drives the
 * messages forwarded to the rest of the room. Lifecycle and phone-call events pause and restore
 * playback through pendingState, paused and needReopen. An entering overlay shows an animated dot
 * label over a blurred background built by BitmapLoadTask.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.listener.PlayerListener;
import com.zaltatro.common.player.listener.PlayerListenerAdapter;
import com.zaltatro.common.base.BlurUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomState;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.fanxing.mobilelive.widget.PlayerSurfaceView;
import com.zaltatro.fanxing.player.PlayerController;
import com.zaltatro.fanxing.pro.getstream.LiveStreamInfo;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoViewDelegate extends ViewerOverlay
{
  View enteringBg;
  private BitmapLoadTask bitmapTask;
  private View enteringView;
  private TextView enteringDotText;
  private CommonLoadingView loadingView;
  private ViewStub viewStub;
  /**
   * Blurred background picture written by BitmapLoadTask from its worker thread, reused by later
   * showEnteringView calls and recycled in destroy.
   */
  private Bitmap loadedBitmap;
  /**
   * Main-looper handler for the metrics task; destroy sets it to null, which stops both the task's
   * self-rescheduling and the re-arming in the prepared callback.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Rewrites the dot label once a second by re-posting itself on the same TextView; it only stops
   * when removed in hideEnteringView or destroy.
   */
  private Runnable dotAnimTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (enteringDotText != null)
      {
        enteringDotText.setText(nextDotText());
        enteringDotText.postDelayed(this, 1000L);
      }
    }
  };
  private PlayerSurfaceView playerView;
  private String dotText = null;
  /**
   * Playback state: 0 initial, 1 loading, 2 playing, 3 no network, 4 load failed; onNetworkChanged
   * only acts in states 3 and 4.
   */
  private int status = 0;
  /**
   * setRenderMode stores 0 or 1 here, while 2 or 3 go to secondaryRenderMode; both are pushed to
   * the player again after each prepare.
   */
  private int renderMode = 1;
  private int secondaryRenderMode = 3;
  private PlayerController player = null;
  private GLRenderer renderer = null;
  private boolean needScreenshot = false;
  /**
   * Indexed by retryCount, which the retry paths keep at 0..2 through their retryCount <= 2
   * checks, so a source gets at most three retries with values 10, 6 and 10 passed to
   * setRetryDelay.
   */
  private int[] retryDelays = { 10, 6, 10 };
  private int retryCount;
  private String primarySource;
  private String secondarySource;
  private String currentSource = "";
  /**
   * -1 means no pause or phone call is waiting to be undone; otherwise it holds the render mode
   * saved at that moment for onResume.
   */
  private int pendingState = -1;
  private boolean paused = false;
  private boolean pendingReopen = false;
  /**
   * Set by onPhoneIncoming and cleared by onResume after it reopens the stream from RoomState.
   */
  private boolean needReopen = false;
  private boolean restRequested = false;
  private ScreenshotCallback screenshotCallback = null;
  /**
   * The first open runs while status is still 0, so openSource starts no loading metric; this flag
   * makes the first prepare skip ending that metric too.
   */
  private boolean firstPlay = true;
  private long lastOpenTime = 0L;
  public String statusCode = "1";
  public String errorCode = "E2";
  public String errorSubCode = "01";
  /**
   * Set only by shutdown, not by destroy; once true, openSource, openStreamSource,
   * onNetworkChanged and the first-frame callback do nothing.
   */
  private boolean destroyed = false;
  /**
   * Turned on by the first onPrepared; before that, showStatusLoading changes status but forwards
   * no 103 message.
   */
  private boolean prepared = false;
  /**
   * Armed by the prepared callback, then every 60 s it records the block metric with success
   * meaning status is 2 (playing).
   */
  private Runnable apmTimeoutTask = new Runnable()
  {
    @Override
    public void run()
    {
      ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOAD_VIDEO_BLOCK, -2L);
      ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_VIDEO_BLOCK, "tab", "2");
      ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_VIDEO_BLOCK, VideoViewDelegate.this.status == 2);
      ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_VIDEO_BLOCK, -2L);
      Logger.i("apm APM_FX_LOAD_VIDEO_BLOCK " + (VideoViewDelegate.this.status == 2));
      if (VideoViewDelegate.this.handler != null)
      {
        VideoViewDelegate.this.handler.postDelayed(this, 60000L);
      }
    }
  };

  public VideoViewDelegate(BaseActivity activity)
  {
    super(activity);
  }

  /**
   * Binds the views from the inflated layout; it must run before initPlayer, which attaches the
   * renderer to playerView. enteringBg is looked up inside enteringView, so a layout without the
   * entering view fails here.
   */
  private void cancelViewAnimations(View view)
  {
    this.playerView = ((PlayerSurfaceView)view.findViewById(R.id.player_view));
    this.viewStub = ((ViewStub)view.findViewById(R.id.fx_id_mobile_live_room_viewer_loading));
    this.enteringView = view.findViewById(R.id.fx_id_mobile_live_room_viewer_entering);
    this.enteringDotText = ((TextView)view.findViewById(R.id.fx_id_mobile_live_room_viewer_entering_dot_text));
    this.enteringBg = this.enteringView.findViewById(R.id.fx_id_mobile_live_room_viewer_entering_bg);
  }

  /**
   * Grows the label one dot per call and wraps after three: starting from null the calls return
   * ".", "..", "...", "", ".", and so on.
   */
  private String nextDotText()
  {
    if (this.dotText == null)
      this.dotText = "";
    if (this.dotText.length() == 3)
      this.dotText = "";
    else
      this.dotText = (this.dotText + ".");
    return this.dotText;
  }

  /**
   * Treats end of stream as a failure: the current source is reopened up to three times, and after
   * that the failure screen is shown with a rest request. retryCount goes back to 0 only in
   * onPrepared.
   */
  void onCompletion()
  {
    if (this.retryCount <= 2)
    {
      setStreamIndex(this.retryDelays[this.retryCount]);
      this.retryCount += 1;
      openSource(this.currentSource);
      return;
    }
    showStatusLoadFail2(true);
  }

  /**
   * Resetting retryCount here gives every later failure a full set of retries. After shutdown the
   * freshly prepared stream is stopped instead of being shown.
   */
  void onPrepared()
  {
    Logger.i("VideoViewDelegate", "prepareListener");
    this.prepared = true;
    this.retryCount = 0;
    if (this.pendingReopen)
    {
      this.pendingReopen = false;
      stopPlayback();
    }
    else if (this.destroyed)
    {
      stopPlayback();
    }
    else
    {
      // onPrepareStart is a hook with an empty body, called only when no lifecycle change is
      // pending and rendering was switched off.
      if ((this.pendingState == -1) && (getRenderMode() == 0))
        onPrepareStart();
      this.player.setMode(this.renderMode);
      this.player.setMode(this.secondaryRenderMode);
      this.player.stop();
      resetViewAnimation();
    }
  }

  private void onFirstFrameRendered()
  {
    showStatusPlaying();
  }

  /**
   * Releases the player and freezes the GL view; setting paused makes onPause skip its own surface
   * handling and makes onResume reopen instead of resuming.
   */
  public void pauseIfPlaying()
  {
    if ((this.player != null) && (this.player.isPlaying()))
    {
      this.player.release();
      pausePlayView();
      this.isPaused = true;
      this.paused = true;
    }
  }

  /**
   * Replays the last accepted address without touching status, retry count or the loading metric,
   * unlike openSource.
   */
  private void reopenCurrentSource()
  {
    setPlayerSource(this.currentSource);
  }

  /**
   * Status 3 lets onNetworkChanged reopen the stream once connectivity returns; message 105 is
   * forwarded to the room.
   */
  public void showNoNetwork()
  {
    Logger.i("VideoViewDelegate", "showNoNetWork() called with: ");
    this.status = 3;
    setBackgroundVisible(false);
    forwardMessage(obtainMessage(105));
  }

  /**
   * Removes every runnable this class posts, so none fires into a torn-down view. destroyed stays
   * false; callers that need openSource blocked use shutdown.
   */
  @Override
  public void destroy()
  {
    super.destroy();
    if (this.player != null)
      this.player.onStop();
    if (this.playerView != null)
      this.playerView.removeCallbacks(this.retryTask);
    if (this.enteringDotText != null)
      this.enteringDotText.removeCallbacks(this.dotAnimTask);
    if (this.handler != null)
    {
      this.handler.removeCallbacks(this.apmTimeoutTask);
      this.handler = null;
    }
    if ((this.loadedBitmap != null) && (!this.loadedBitmap.isRecycled()))
    {
      this.loadedBitmap.recycle();
      this.loadedBitmap = null;
    }
    if ((this.bitmapTask != null) && (!this.bitmapTask.isCancelled()))
    {
      this.bitmapTask.cancel(true);
      this.bitmapTask = null;
    }
    if (this.renderer != null)
      this.renderer = null;
  }

  @Override
  public void onStop()
  {
    setBackgroundVisible(isPlaying());
    super.onStop();
  }

  @Override
  public void onStart()
  {
    super.onStart();
    setBackgroundVisible(isPlaying());
  }

  /**
   * true makes the background transparent (color 0) so the GL frames show through; false paints
   * the view opaque black, hiding the surface.
   */
  public void setBackgroundVisible(boolean visible)
  {
    this.playerView.setBackgroundColor(visible ? 0 : 0xFF000000);
  }

  /**
   * Maps a player error code to a status string and also stores an error code pair in the public
   * fields. Example: what 6 gives "4003" with errorCode "E5"; an unlisted code such as 3 gives "1"
   * with "E2"/"01".
   */
  public String getErrorCode(int what)
  {
    if (what == 5)
    {
      this.errorCode = "E2";
      this.errorSubCode = "01";
      return "4002";
    }
    if (what == 2)
    {
      this.errorCode = "E2";
      this.errorSubCode = "01";
      return "4001";
    }
    if (what == 1)
    {
      this.errorCode = "E2";
      this.errorSubCode = "01";
      return "4000";
    }
    if (what == 6)
    {
      this.errorCode = "E5";
      this.errorSubCode = "01";
      return "4003";
    }
    if (what == 7)
    {
      this.errorCode = "E2";
      this.errorSubCode = "01";
      return "4004";
    }
    this.errorCode = "E2";
    this.errorSubCode = "01";
    return "1";
  }

  /**
   * Also acts as the stop signal for BitmapLoadTask, whose isTaskCanceled returns true once
   * enteringView is GONE, so a late blur result is dropped.
   */
  public void hideEnteringView()
  {
    if (this.enteringView != null)
    {
      this.enteringDotText.removeCallbacks(this.dotAnimTask);
      if (this.enteringView.getVisibility() == View.VISIBLE)
      {
        this.enteringView.setVisibility(View.GONE);
        this.enteringBg.setBackgroundDrawable(null);
      }
    }
  }

  public void hideLoading()
  {
    if (this.loadingView != null)
    {
      this.loadingView.setVisibility(View.GONE);
      this.loadingView.stopAnimationDrawable();
    }
  }

  /**
   * The activity must be a BaseMobileLiveRoomActivity, or the cast fails; the renderer is attached
   * before the listeners so the GL callbacks find player already set.
   */
  public void initPlayer()
  {
    setBackgroundVisible(false);
    this.player = ((BaseMobileLiveRoomActivity) this.activity).getPlayerManager();
    this.renderer = new GLRenderer();
    this.playerView.setRenderer(this.renderer);
    this.player.setOnFirstFrameRenderListener(this.firstFrameListener);
    this.player.setPlayerListener(this.playerListener);
  }

  public boolean isPlaying()
  {
    if (this.player != null)
      return this.player.isPlaying();
    return false;
  }

  /**
   * Cancels any pending retry before opening, so a queued retryTask does not open the stream a
   * second time.
   */
  public void onNetworkChanged(NetworkInfo networkInfo)
  {
    if ((!this.destroyed) && (networkInfo != null) && (networkInfo.isAvailable()) && ((this.status == 4) || (this.status == 3)))
    {
      if (this.playerView != null)
        this.playerView.removeCallbacks(this.retryTask);
      openStreamSource();
    }
  }

  /**
   * Saving the render mode makes onResume do its work; when playback was already paused by a call
   * or pauseIfPlaying, the surface is left as it is.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    this.pendingState = getRenderMode();
    if (!this.paused)
    {
      if (this.pendingState != 0)
      {
        Logger.d("VideoViewDelegate", "pausePlaySurfaceView");
        pausePlayView();
      }
      pauseSurface();
    }
  }

  /**
   * needReopen is only raised when playback was not already paused, and stopPlayback sets paused
   * only if the player was playing.
   */
  public void onPhoneIncoming()
  {
    Logger.i("VideoViewDelegate", "-->phone coming");
    if (!this.paused)
    {
      this.needReopen = true;
      this.pendingState = getRenderMode();
    }
    stopPlayback();
  }

  public void onPhoneOff()
  {
    Logger.i("VideoViewDelegate", "-->phone off");
  }

  /**
   * Example: paused while playing in mode 1, so pendingState is 1; on resume the surface is
   * resumed, mode 1 restored and the same address replayed. After a phone call paused is true, so
   * the stream is rebuilt from RoomState and mode forced to 1.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    if (this.pendingState != -1)
    {
      if ((!this.paused) && (isPlaying()))
      {
        if (this.pendingState != 0)
        {
          Logger.d("VideoViewDelegate", "resumePlaySurfaceView");
          resumeSurface();
        }
        setRenderMode(this.pendingState);
        reopenCurrentSource();
      }
      else if ((!isPlaying()) || (this.needReopen))
      {
        Logger.d("VideoViewDelegate", "***********ReOpenSource**********");
        reopen();
        setRenderMode(1);
        this.needReopen = false;
      }
      // The background turns transparent only when video is playing and rendering is on (mode not
      // 0).
      setBackgroundVisible((isPlaying()) && (this.renderMode != 0));
      this.pendingState = -1;
    }
  }

  public void onPrepareStart()
  {
  }

  public void openSource(String source)
  {
    if (this.destroyed)
      return;
    if ((!TextUtils.isEmpty(source)) && (source.startsWith("rtmp://")))
    {
      setPlayerSource(source);
      this.currentSource = source;
      if (this.status != 0)
      {
        showStatusLoading();
        ApmManager.getInstance().start(ApmDataEnum.APM_FX_LOADING_MOBILE_VIDEO, -2L);
      }
    }
    else
    {
      showStatusLoadFail2(false);
    }
    this.lastOpenTime = System.currentTimeMillis();
  }

  /**
   * Builds the primary and secondary addresses from the room's stream info and opens the primary.
   * If the list has fewer than two entries, secondarySource keeps its earlier value.
   */
  public void openStreamSource()
  {
    if (this.destroyed)
      return;
    LiveStreamInfo streamInfo = RoomState.getLiveStreamInfo();
    if (streamInfo != null)
    {
      List<String> streamAddrs = streamInfo.getStreamAddr();
      if ((streamAddrs != null) && (streamAddrs.size() > 0))
      {
        String primaryAddr = streamAddrs.get(0);
        if (primaryAddr.startsWith("rtmp"))
        {
          if ((!streamInfo.isFlashStream()) && (!TextUtils.isEmpty(streamInfo.getStreamName())))
            this.primarySource = (primaryAddr + "/" + streamInfo.getStreamName());
          else
            this.primarySource = primaryAddr;
        }
        else
        {
          // Addresses that do not start with rtmp are stored as they are, and openSource will then
          // reject them.
          this.primarySource = primaryAddr;
        }
      }
      if ((streamAddrs != null) && (streamAddrs.size() > 1))
      {
        String secondaryAddr = streamAddrs.get(1);
        if (secondaryAddr.startsWith("rtmp"))
        {
          if ((!streamInfo.isFlashStream()) && (!TextUtils.isEmpty(streamInfo.getStreamName())))
          {
            if (!TextUtils.isEmpty(streamInfo.getStreamName()))
              this.secondarySource = (secondaryAddr + "/" + streamInfo.getStreamName());
            else
              this.secondarySource = secondaryAddr;
          }
          else
          {
            this.secondarySource = secondaryAddr;
          }
        }
        else
        {
          this.secondarySource = secondaryAddr;
        }
      }
      Logger.d("VideoViewDelegate", "open video source0:" + this.primarySource);
      Logger.d("VideoViewDelegate", "open video source1:" + this.secondarySource);
      openSource(this.primarySource);
    }
  }

  public void pausePlayView()
  {
    Logger.d("VideoViewDelegate", "pausePlayView");
    if (this.playerView != null)
      this.playerView.onPause();
  }

  /**
   * View binding must come before initPlayer, which uses playerView.
   */
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    cancelViewAnimations(view);
    initPlayer();
  }

  public void setPlayerSource(String source)
  {
    if (this.player != null)
      this.player.play(source, true);
  }

  public int getRenderMode()
  {
    return this.renderMode;
  }

  /**
   * Modes 0 and 1 go to renderMode and modes 2 and 3 go to secondaryRenderMode; other values are
   * ignored. With no player yet, neither field changes.
   */
  public void setRenderMode(int renderMode)
  {
    if (this.player != null)
    {
      switch (renderMode)
      {
      case 0:
      case 1:
        this.renderMode = renderMode;
        this.player.setMode(renderMode);
        break;
      case 2:
      case 3:
        this.secondaryRenderMode = renderMode;
        this.player.setMode(renderMode);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Despite the name, passes a retryDelays entry to the player's setRetryDelay.
   */
  public void setStreamIndex(int retryDelay)
  {
    if (this.player != null)
      this.player.setRetryDelay(retryDelay);
  }

  /**
   * Shows the cached blurred picture when one is still alive, otherwise the plain fallback, then
   * starts a new blur task for a non-empty url.
   */
  public void showEnteringView(String url)
  {
    if (this.enteringView != null)
    {
      this.enteringDotText.postDelayed(this.dotAnimTask, 1000L);
      this.enteringView.setVisibility(View.VISIBLE);
      if ((this.loadedBitmap == null) || (this.loadedBitmap.isRecycled()))
        this.enteringBg.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), getEntringBackground(this.activity)));
      else
        this.enteringBg.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), this.loadedBitmap));
      if (!TextUtils.isEmpty(url))
      {
        this.bitmapTask = new BitmapLoadTask(this);
        this.bitmapTask.execute(new String[] { url });
      }
    }
  }

  /**
   * The stub is inflated on the first call only; later calls reuse the inflated view.
   */
  public void showLoading()
  {
    if (this.loadingView == null)
      this.loadingView = ((CommonLoadingView)this.viewStub.inflate());
    this.loadingView.setVisibility(View.VISIBLE);
    this.loadingView.startAnimationDrawable();
  }

  /**
   * The flag is kept in restRequested. With a network, the first failure starts a 60 s window
   * and retryTask is re-armed every second inside it. Once 60 s have passed since lastRetryTime,
   * message 1111 is forwarded instead. showStatusPlaying zeroes lastRetryTime so the next failure
   * starts a fresh window.
   */
  public void showStatusLoadFail2(boolean restRequested)
  {
    Logger.d("VideoViewDelegate", "showStatusLoadFail->isRest:" + restRequested);
    this.restRequested = restRequested;
    // Without a network no retry is scheduled; status 3 hands recovery to onNetworkChanged.
    if (DensityUtil.isNetworkAvailable(this.activity))
    {
      this.status = 4;
      setBackgroundVisible(true);
      long l = System.currentTimeMillis();
      if (this.lastRetryTime == 0L)
        this.lastRetryTime = l;
      // Example: failures at t and at t + 30 s each re-arm the 1 s retry; a failure at t + 60 s or
      // later forwards 1111 and schedules no retry.
      if (l - this.lastRetryTime >= 60000L)
      {
        forwardMessage(obtainMessage(1111));
      }
      else
      {
        Logger.i("VideoViewDelegate", "showStatusLoadFail() called with: lastRetryTime = [" + this.lastRetryTime + "]" + "now - lastRetryTime >= 60000" + (l - this.lastRetryTime >= 60000L));
        if (this.playerView != null)
        {
          // Removing first keeps at most one retry queued, however many failures arrive within the
          // same second.
          this.playerView.removeCallbacks(this.retryTask);
          this.playerView.postDelayed(this.retryTask, 1000L);
        }
      }
    }
    else
    {
      showNoNetwork();
    }
  }

  /**
   * Sets status 1 and forwards message 103, but only after a first prepare.
   */
  public void showStatusLoading()
  {
    Logger.d("VideoViewDelegate", "showStatusLoading");
    this.status = 1;
    if (this.prepared)
      forwardMessage(obtainMessage(103));
  }

  /**
   * Zeroing lastRetryTime and dropping the queued retry ends the current failure window.
   */
  public void showStatusPlaying()
  {
    this.status = 2;
    setBackgroundVisible(true);
    this.lastRetryTime = 0L;
    if (this.playerView != null)
      this.playerView.removeCallbacks(this.retryTask);
    forwardMessage(obtainMessage(104));
  }

  public void stopPlayer()
  {
    if (this.player != null)
      this.player.release();
  }

  /**
   * Restores the default modes and first-play flag; destroyed is left untouched.
   */
  private void resetState()
  {
    this.pendingState = -1;
    this.renderMode = 1;
    this.secondaryRenderMode = 3;
    this.firstPlay = true;
  }

  private void stopPlayback()
  {
    if (isPlaying())
    {
      stopPlayer();
      pausePlayView();
      this.paused = true;
    }
  }

  /**
   * Must be called before the view goes away, so that callbacks already in flight stop playback
   * instead of showing it.
   */
  public void shutdown()
  {
    this.destroyed = true;
    stopPlayback();
    resetState();
  }

  /**
   * Mode 0 is what onPause and onResume look for to decide whether the surface needs resuming.
   */
  public void pauseSurface()
  {
    pausePlayView();
    setRenderMode(0);
  }

  /**
   * Clearing paused first lets onResume and onPause treat the reopened stream as live.
   */
  public void reopen()
  {
    this.paused = false;
    openStreamSource();
  }

  /** The entering view's background until the star's picture has loaded: a plain dark picture. */
  private static Bitmap getEntringBackground(Activity activity)
  {
    Bitmap bitmap = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(0xFF1A1A1A);
    return bitmap;
  }

  public void resetViewAnimation()
  {
    if (this.playerView != null)
      this.playerView.onResume();
  }

  /**
   * Resumes the GL view and switches rendering back to mode 1.
   */
  public void resumeSurface()
  {
    resetViewAnimation();
    setRenderMode(1);
  }

  /**
   * Called from onDrawFrame, so on the GL thread, with an ARGB_8888 copy of the frame.
   */
  public interface ScreenshotCallback
  {
    public abstract void onScreenshot(Bitmap bitmap);
  }

  /**
   * For codes 5, 7, 2, 4 and 9 on the primary: retries 1-3 use delays 10, 6, 10, then the player
   * moves to the secondary with retryCount reset to 0, which gives the secondary its own three
   * retries before failing without rest. Code 6 moves to the secondary at once. A currentSource
   * matching neither address gets no action.
   */
  void onPlayerError2(int what, int extra)
  {
    Logger.i("VideoViewDelegate", "onPlayerError() called with: what = [" + what + "], extra = [" + extra + "]");
    Logger.i("VideoViewDelegate", "onPlayerError() called with: currentSource = [" + this.currentSource + "], retry = [" + this.retryCount + "]" + this.currentSource.equals(this.primarySource));
    if ((what == 5) || (what == 7) || (what == 2) || (what == 4) || (what == 9))
    {
      if ((!TextUtils.isEmpty(this.currentSource)) && (this.currentSource.equals(this.primarySource)))
      {
        if (this.retryCount <= 2)
        {
          setStreamIndex(this.retryDelays[this.retryCount]);
          this.retryCount += 1;
          openSource(this.primarySource);
        }
        else if (!TextUtils.isEmpty(this.secondarySource))
        {
          this.retryCount = 0;
          setStreamIndex(this.retryDelays[this.retryCount]);
          openSource(this.secondarySource);
        }
        else
        {
          showStatusLoadFail2(true);
        }
      }
      else if ((!TextUtils.isEmpty(this.currentSource)) && (this.currentSource.equals(this.secondarySource)))
      {
        if (this.retryCount <= 2)
        {
          setStreamIndex(this.retryDelays[this.retryCount]);
          this.retryCount += 1;
          openSource(this.secondarySource);
        }
        else
        {
          showStatusLoadFail2(false);
        }
      }
    }
    else if (what == 6)
    {
      if ((this.currentSource != null) && (this.currentSource.equals(this.primarySource)) && (!TextUtils.isEmpty(this.secondarySource)))
      {
        this.retryCount = 0;
        setStreamIndex(this.retryDelays[this.retryCount]);
        openSource(this.secondarySource);
        return;
      }
      showStatusLoadFail2(true);
    }
    else
    {
      showStatusLoadFail2(false);
    }
  }

  /**
   * Static with a weak reference, so a running load does not keep the delegate or its activity
   * alive.
   */
  private static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap>
  {
    WeakReference<VideoViewDelegate> activityRef;
    private int viewHeight;
    private int viewWidth;

    public BitmapLoadTask(VideoViewDelegate delegate)
    {
      this.activityRef = new WeakReference(delegate);
    }

    /**
     * Asks the image loader for a picture at one eighth of the view size, for example 135x240 for
     * a 1080x1920 view. Only a picture returned at once is used, since the listener ignores later
     * deliveries.
     */
    private Bitmap loadBitmap(String url)
    {
      ImageLoader.ImageContainer imageContainer = ImageLoadController.getInstance().loadImage(url, new ImageLoader.ImageListener()
      {
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
        {
          if ((!isImmediate) && (response.getBitmap() != null))
          {
          }
        }

        public void onErrorResponse(VolleyError error)
        {
        }
      }
      , this.viewWidth / 8, this.viewHeight / 8);
      if (imageContainer.getBitmap() != null)
        return imageContainer.getBitmap();
      return null;
    }

    /**
     * true when the delegate has been collected, its activity is gone or finishing, or the
     * entering view has been hidden.
     */
    private synchronized boolean isTaskCanceled()
    {
      return (this.activityRef == null) || (this.activityRef.get() == null) || (this.activityRef.get().getActivity() == null) || (this.activityRef.get().getActivity().isFinishing()) || (this.activityRef.get().enteringView.getVisibility() == View.GONE);
    }

    @Override
    protected Bitmap doInBackground(String... urls)
    {
      return decodeBitmap(urls);
    }

    /**
     * Runs on the worker thread. It blurs the loaded picture up to the view size and caches it in
     * the delegate; any Exception or Error, such as running out of memory, just yields null.
     */
    protected Bitmap decodeBitmap(String[] urls)
    {
      if ((isTaskCanceled()) || (urls == null) || (urls.length == 0))
      {
        cancel(true);
        return null;
      }
      String str = urls[0];
      Bitmap bitmap;
      if (!TextUtils.isEmpty(str))
        bitmap = loadBitmap(str);
      else
        bitmap = null;
      if ((bitmap == null) || (bitmap.isRecycled()))
      {
        cancel(true);
        return null;
      }
      try
      {
        Bitmap blurred = BlurUtils.blur(this.activityRef.get().getActivity(), bitmap, this.viewWidth, this.viewHeight);
        if (isCancelled())
          return null;
        this.activityRef.get().loadedBitmap = blurred;
        return blurred;
      }
      catch (Exception e)
      {
      }
      catch (Error error)
      {
      }
      return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
      showBitmap(bitmap);
    }

    /**
     * Reads the view size on the UI thread before the worker starts; a view not laid out yet (size
     * 0) falls back to the screen size.
     */
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      if (isTaskCanceled())
      {
        cancel(true);
        return;
      }
      VideoViewDelegate delegate = this.activityRef.get();
      this.viewWidth = delegate.enteringView.getWidth();
      this.viewHeight = delegate.enteringView.getHeight();
      if (this.viewWidth == 0)
        this.viewWidth = DensityUtil.getScreenWidth(delegate.getActivity());
      if (this.viewHeight == 0)
        this.viewHeight = DensityUtil.getScreenHeight(delegate.getActivity());
    }

    /**
     * Checks again, since the overlay may have been hidden while the blur ran.
     */
    protected void showBitmap(Bitmap bitmap)
    {
      super.onPostExecute(bitmap);
      if ((isTaskCanceled()) || (bitmap == null))
        return;
      this.activityRef.get().enteringBg.setBackgroundDrawable(new BitmapDrawable(this.activityRef.get().getActivity().getResources(), bitmap));
    }
  }

  /**
   * GLSurfaceView callbacks on the GL thread; each one passes the work on to the player only when
   * initPlayer has set one.
   */
  private class GLRenderer
    implements GLSurfaceView.Renderer
  {
    private GLRenderer()
    {
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
      if (VideoViewDelegate.this.player != null)
      {
        VideoViewDelegate.this.player.drawFrame();
        gl.glFlush();
        if (VideoViewDelegate.this.needScreenshot)
        {
          int i = VideoViewDelegate.this.playerView.getWidth();
          int j = VideoViewDelegate.this.playerView.getHeight();
          // Pixel count; the buffer holds 4 bytes per pixel, so a 720x1280 view needs 921600
          // pixels and 3686400 bytes.
          int k = i * j;
          ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(k * 4);
          pixelBuffer.order(ByteOrder.nativeOrder());
          // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE, so the whole view is read as packed
          // 8-bit RGBA.
          gl.glReadPixels(0, 0, i, j, 6408, 5121, pixelBuffer);
          int[] rgbaPixels = new int[k];
          pixelBuffer.asIntBuffer().get(rgbaPixels);
          Bitmap bitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
          // GL rows are read bottom-up, so copy them into the bitmap flipped vertically
          bitmap.setPixels(rgbaPixels, k - i, -i, 0, 0, i, j);
          short[] rgb565Pixels = new short[k];
          ShortBuffer shortBuffer = ShortBuffer.wrap(rgb565Pixels);
          bitmap.copyPixelsToBuffer(shortBuffer);
          // swap the red and blue channels of each RGB565 pixel
          for (int m = 0; m < k; m++)
          {
            short pixel = rgb565Pixels[m];
            // Example: 0xF800 (all red bits) becomes 0x001F, and green (0x07E0) stays where it is.
            rgb565Pixels[m] = ((short)((pixel & 0xF800) >> 11 | ((pixel & 0x1F) << 11 | pixel & 0x7E0)));
          }
          // copyPixelsToBuffer advanced the buffer position; without the rewind
          // copyPixelsFromBuffer would start reading at the end.
          shortBuffer.rewind();
          bitmap.copyPixelsFromBuffer(shortBuffer);
          // Cleared here so each request captures exactly one frame.
          VideoViewDelegate.this.needScreenshot = false;
          Bitmap screenshot = bitmap.copy(Bitmap.Config.ARGB_8888, false);
          if (VideoViewDelegate.this.screenshotCallback != null)
            VideoViewDelegate.this.screenshotCallback.onScreenshot(screenshot);
        }
      }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
      Logger.i("VideoViewDelegate", "onSurfaceChanged");
      if (VideoViewDelegate.this.player != null)
        VideoViewDelegate.this.player.setViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
      Logger.i("VideoViewDelegate", "onSurfaceCreated");
      if (VideoViewDelegate.this.player != null)
        VideoViewDelegate.this.player.initRenderer(gl);
    }
  }

  /**
   * Shows the playing state only for a live, not-shutdown delegate; frames arriving after shutdown
   * are ignored.
   */
  private PlayController.OnFirstFrameRenderListener firstFrameListener = new PlayController.OnFirstFrameRenderListener()
  {
    public void onRendered(PlayController playController)
    {
      if ((VideoViewDelegate.this.player != null) && (!VideoViewDelegate.this.destroyed) && (!VideoViewDelegate.this.pendingReopen))
        VideoViewDelegate.this.onFirstFrameRendered();
    }
  };
  /**
   * Player callbacks can arrive off the UI thread, so each one is moved there with runOnUiThread
   * before it touches views or state.
   */
  private PlayerListener playerListener = new PlayerListenerAdapter()
  {
    public void onError(final int what, final int extra)
      throws RemoteException
    {
      Logger.i("VideoViewDelegate", "PlayController->onError");
      VideoViewDelegate.this.activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          VideoViewDelegate.this.onPlayerError2(what, extra);
          if (VideoViewDelegate.this.firstPlay)
            VideoViewDelegate.this.firstPlay = false;
          // statusCode is computed after the error has been handled, so it describes the error
          // that was just processed.
          VideoViewDelegate.this.statusCode = VideoViewDelegate.this.getErrorCode(what);
        }
      });
    }

    public void onCompletion()
      throws RemoteException
    {
      Logger.i("VideoViewDelegate", "PlayController->onCompletion");
      VideoViewDelegate.this.activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          VideoViewDelegate.this.onCompletion();
        }
      });
    }

    public void onPrepared()
      throws RemoteException
    {
      Logger.i("VideoViewDelegate", "PlayController->onPrepared");
      VideoViewDelegate.this.activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          if (VideoViewDelegate.this.player != null)
          {
            VideoViewDelegate.this.player.setMode(VideoViewDelegate.this.renderMode);
            VideoViewDelegate.this.player.setMode(VideoViewDelegate.this.secondaryRenderMode);
            VideoViewDelegate.this.player.stop();
            VideoViewDelegate.this.onPrepared();
            // The loading metric is ended only on prepares after the first, which matches
            // openSource starting it only once status has left 0.
            if (VideoViewDelegate.this.firstPlay)
            {
              VideoViewDelegate.this.firstPlay = false;
            }
            else
            {
              ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOADING_MOBILE_VIDEO, "sf", "1");
              ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOADING_MOBILE_VIDEO, "tab", "2");
              ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOADING_MOBILE_VIDEO, true);
              ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOADING_MOBILE_VIDEO, -2L);
              Logger.i("apm APM_FX_LOADING_MOBILE_VIDEO true");
            }
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_MOBILE_VIDEO, "sf", "1");
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_LOAD_MOBILE_VIDEO, "tab", "2");
            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_LOAD_MOBILE_VIDEO, true);
            ApmManager.getInstance().end(ApmDataEnum.APM_FX_LOAD_MOBILE_VIDEO, -2L);
            Logger.i("apm APM_FX_LOAD_MOBILE_VIDEO true");
            // Removing before posting keeps a single 60 s metrics cycle running, however many
            // times the stream is prepared.
            if (VideoViewDelegate.this.handler != null)
            {
              VideoViewDelegate.this.handler.removeCallbacks(VideoViewDelegate.this.apmTimeoutTask);
              VideoViewDelegate.this.handler.postDelayed(VideoViewDelegate.this.apmTimeoutTask, 60000L);
            }
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_MOBILE_VIDEO_PREPARED, "sf", "1");
            ApmManager.getInstance().addParam(ApmDataEnum.APM_FX_MOBILE_VIDEO_PREPARED, "tab", "2");
            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_FX_MOBILE_VIDEO_PREPARED, true);
            ApmManager.getInstance().end(ApmDataEnum.APM_FX_MOBILE_VIDEO_PREPARED, -2L);
          }
        }
      });
    }
  };
  /**
   * Rebuilds both addresses from RoomState and opens the primary, so each timed retry starts over
   * from the primary address.
   */
  private Runnable retryTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (VideoViewDelegate.this.getActivity().isFinishing())
        return;
      VideoViewDelegate.this.openStreamSource();
    }
  };
  /**
   * 0 means no failure window is open; showStatusLoadFail2 stamps it on the first failure and
   * showStatusPlaying zeroes it.
   */
  long lastRetryTime = 0L;
}
