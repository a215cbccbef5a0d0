/*
 * Routes player calls either to a PlayController, which handles local files, recording, conversion
 * and effects, or to the KtvPlayerManager singleton, which handles songs by hash, chosen by the
 * isLocal flag. The controller is built only when PlayController.loadLibs succeeds; most
 * controller-backed methods go through ensureController, which retries the build after a failed
 * load or after release. Controller callbacks are relayed to the listener fields, and the reverb
 * is rebuilt each time the controller prepares or starts converting. Playback focus is shared
 * through PlaybackFocusManager: startPlay and the record calls request focus for the active side,
 * and on focus loss AskStopListener pauses the controller. Listener setters route by the mode at
 * call time, so the mode must be set first.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.playback.PlaybackFocusListener;
import com.zaltatro.common.playback.PlaybackFocusManager;
import com.zaltatro.common.player.liveplayer.PlayController;
import com.zaltatro.common.player.liveplayer.effect.EnvironmentalReverb;
import com.zaltatro.common.utils.LogUtil;

public class PlayerService2
{
  private Context context = null;
  private OnPlayerCompletionListener completionListener;
  private OnPlayerErrorListener errorListener;
  /**
   * Filled only in local mode; in hash mode setInfoListener hands the listener to the player
   * manager as its state listener instead.
   */
  private OnPlayerInfoListener infoListener;
  // true: local file through PlayController, false: song by hash through KtvPlayerManager
  private boolean isLocal = true;
  /**
   * Null when the native libraries fail to load or after release, which is why every use is
   * null-checked.
   */
  private PlayController controller = null;
  private AskStopListener stopRequestListener;
  private PlayControlListener stopListener;
  private OnPlayerPreparedListener preparedListener;
  private OnPlayerStartRecordListener startRecordListener;
  private OnPlayerStartConvertListener startConvertListener;
  private OnPlayerConvertCompletionListener convertCompletionListener;
  /**
   * Null until the controller prepares or starts a conversion; reverbPreset and setArticulation
   * return 0 while it is null.
   */
  private EnvironmentalReverb reverb = null;

  public PlayerService2(Context context)
  {
    this.context = context;
    // Controller callbacks are wired before this service registers with PlaybackFocusManager, so a
    // stop request can reach a ready controller.
    initController();
    registerStopListeners();
  }

  private KtvPlayerManager getPlayerManager()
  {
    // The manager is looked up with the context on every call and not cached.
    return KtvPlayerManager.getInstance(this.context);
  }

  private void initController()
  {
    // On a failed load nothing is built and controller stays null; the next ensureController call
    // tries the load again.
    if (PlayController.loadLibs())
    {
      this.controller = new PlayController();
      this.controller.setOnPreparedListener(new PlayController.OnPreparedListener()
      {
        public void onPrepared(PlayController pc)
        {
          LogUtil.debug("KTV", "player service onPrepared");
          // A new reverb is created on each prepare and bound to the current controller, replacing
          // any earlier one.
          PlayerService2.this.reverb = new EnvironmentalReverb(PlayerService2.this.controller);
          if (PlayerService2.this.preparedListener != null)
            try
            {
              PlayerService2.this.preparedListener.onPrepared();
            }
            catch (RemoteException e)
            {
              // A RemoteException from the listener is printed and swallowed, so the callback
              // returns normally to the controller.
              e.printStackTrace();
            }
        }
      });
      this.controller.setOnStartRecordListener(new PlayController.OnStartRecordListener()
      {
        public void onStartRecord(PlayController pc)
        {
          LogUtil.debug("KTV", "player service onStartRecord");
          if (PlayerService2.this.startRecordListener != null)
            try
            {
              PlayerService2.this.startRecordListener.onStartRecord();
            }
            catch (RemoteException e)
            {
              e.printStackTrace();
            }
        }
      });
      this.controller.setOnErrorListener(new PlayController.OnErrorListener()
      {
        public void onError(PlayController pc, int what, int extra)
        {
          LogUtil.debug("KTV", "player service onError");
          if (PlayerService2.this.errorListener != null)
            try
            {
              PlayerService2.this.errorListener.onError(what, extra);
            }
            catch (RemoteException e)
            {
              e.printStackTrace();
            }
        }
      });
      this.controller.setOnCompletionListener(new PlayController.OnCompletionListener()
      {
        public void onCompletion(PlayController mp)
        {
          LogUtil.debug("KTV", "player service onCompletion");
          if (PlayerService2.this.completionListener != null)
            try
            {
              PlayerService2.this.completionListener.onCompletion();
            }
            catch (RemoteException e)
            {
              e.printStackTrace();
            }
        }
      });
      this.controller.setOnInfoListener(new PlayController.OnInfoListener()
      {
        public void onInfo(PlayController pc, int what, int extra)
        {
          if (PlayerService2.this.infoListener != null)
            try
            {
              PlayerService2.this.infoListener.onInfo(what, extra);
            }
            catch (RemoteException e)
            {
              e.printStackTrace();
            }
        }
      });
      this.controller.setOnStartConvertListener(new PlayController.OnStartConvertListener()
      {
        public void onStartConvert(PlayController pc)
        {
          LogUtil.debug("KTV", "player service setOnStartConvertListener");
          // The reverb is rebuilt here as well, so reverbPreset and setArticulation work during a
          // conversion that was not preceded by a prepare.
          PlayerService2.this.reverb = new EnvironmentalReverb(PlayerService2.this.controller);
          if (PlayerService2.this.startConvertListener != null)
            try
            {
              PlayerService2.this.startConvertListener.onStartConvert();
            }
            catch (RemoteException e)
            {
              e.printStackTrace();
            }
        }
      });
      this.controller.setOnConvertCompletionListener(new PlayController.OnConvertCompletionListener()
      {
        public void onCompletion(PlayController mp)
        {
          LogUtil.debug("KTV", "player service setOnConvertCompletionListener");
          if (PlayerService2.this.convertCompletionListener != null)
            try
            {
              PlayerService2.this.convertCompletionListener.onConvertCompletion();
            }
            catch (RemoteException e)
            {
              e.printStackTrace();
            }
        }
      });
    }
  }

  private void registerStopListeners()
  {
    // Reuses an existing AskStopListener, so a registration after release passes the same object
    // that askOtherStop later uses for focus requests.
    if (this.stopRequestListener == null)
      this.stopRequestListener = new AskStopListener();
    PlaybackFocusManager.getInstance().register(this.stopRequestListener);
    PlaybackFocusManager.getInstance().register(getPlayerManager());
  }

  private void ensureController()
  {
    // Builds and registers only when no controller exists; after release this repeats both
    // initController and registration.
    if (this.controller == null)
    {
      initController();
      registerStopListeners();
    }
  }

  public void render()
  {
    LogUtil.debug("KTV", "player service render()");
    ensureController();
    if (this.controller != null)
      this.controller.render();
  }

  public int reverbPreset(int type)
  {
    LogUtil.debug("KTV", "player service reverbPreset()");
    // Returns 0 until the controller has prepared or started converting.
    return this.reverb != null ? this.reverb.reverbPreset(type) : 0;
  }

  public void sendCommand(int cmd)
  {
    LogUtil.debug("KTV", "player service sendCommand()");
    ensureController();
    if (this.controller != null)
      this.controller.sendCommand(cmd);
  }

  public void setArea(int x, int y, int width, int height)
  {
    LogUtil.debug("KTV", "player service setArea()");
    ensureController();
    if (this.controller != null)
      this.controller.setArea(x, y, width, height);
  }

  public void setRecordVolume(int volume)
  {
    LogUtil.debug("KTV", "player service setRecordVolume()");
    ensureController();
    if (this.controller != null)
      this.controller.setRecordVolume(volume);
  }

  public void startRecord(String path, int format)
  {
    LogUtil.debug("KTV", "player service startRecord()");
    // Focus is requested with the current mode, so recording while in hash mode requests focus for
    // the player manager, not for the controller.
    askOtherStop();
    ensureController();
    if (this.controller != null)
      this.controller.startRecord(path, format);
  }

  public void startRecordWithAccompaniment(String accompanyPath, String path, int format)
  {
    LogUtil.debug("KTV", "player service startRecordWithAcc()");
    askOtherStop();
    ensureController();
    if (this.controller != null)
      this.controller.startRecord(accompanyPath, path, format);
  }

  public void stopRecord()
  {
    LogUtil.debug("KTV", "player service stopRecord()");
    ensureController();
    if (this.controller != null)
      this.controller.stopRecord();
  }

  public int setArticulation()
  {
    LogUtil.debug("KTV", "player service setArticulation()");
    return this.reverb != null ? this.reverb.setArticulation() : 0;
  }

  public void setCompletionListener(OnPlayerCompletionListener listener)
  {
    // Routing happens at call time: a listener set in local mode stays in the field, and a later
    // startPlayByHash does not pass it to the player manager.
    if (this.isLocal)
      this.completionListener = listener;
    else
      getPlayerManager().setCompletionListener(listener);
  }

  public void setErrorListener(OnPlayerErrorListener listener)
  {
    if (this.isLocal)
      this.errorListener = listener;
    else
      getPlayerManager().setErrorListener(listener);
  }

  public void setInfoListener(OnPlayerInfoListener listener)
  {
    if (this.isLocal)
      this.infoListener = listener;
    else
      getPlayerManager().setStateListener(listener);
  }

  public void setPreparedListener(OnPlayerPreparedListener listener)
  {
    if (this.isLocal)
      this.preparedListener = listener;
    else
      getPlayerManager().setPreparedListener(listener);
  }

  public void setStartRecordListener(OnPlayerStartRecordListener listener)
  {
    // Stored unconditionally because only the controller records; the same holds for the two
    // convert listeners below.
    this.startRecordListener = listener;
  }

  public void setStartConvertListener(OnPlayerStartConvertListener listener)
  {
    this.startConvertListener = listener;
  }

  public void setConvertCompletionListener(OnPlayerConvertCompletionListener listener)
  {
    this.convertCompletionListener = listener;
  }

  public void setPlaybackListener(KtvPlayerBufferListener listener)
  {
    getPlayerManager().setBufferListener(listener);
  }

  public void setPlaySource(String path)
  {
    // Switching to local mode comes before the controller is touched, so later calls such as
    // startPlay and seekTo reach the controller.
    this.isLocal = true;
    ensureController();
    if (this.controller != null)
      this.controller.setPlaySource(path);
  }

  public void startPlayByHash(String musichash)
    throws RemoteException
  {
    // Sets hash mode and starts loading through the manager without requesting focus; focus is
    // requested only by startPlay and the record calls.
    this.isLocal = false;
    getPlayerManager().playMusic(musichash);
  }

  public void setVoiceMoveStep(int step)
  {
    ensureController();
    if (this.controller != null)
      this.controller.setVoiceMoveStep(step);
  }

  public int getPlayDuration()
  {
    if (this.isLocal)
    {
      ensureController();
      return this.controller != null ? this.controller.getPlayDuration() : 0;
    }
    // The manager's value is in milliseconds, as getPlayDurationMs shows; integer division
    // truncates, for example 185999 ms gives 185 s.
    return getPlayerManager().getDuration() / 1000;
  }

  public int getPlayPosition()
  {
    if (this.isLocal)
    {
      ensureController();
      return this.controller != null ? this.controller.getPlayPosition() : 0;
    }
    return getPlayerManager().getPosition() / 1000;
  }

  public long getPlayDurationMs()
  {
    if (this.isLocal)
    {
      ensureController();
      return this.controller != null ? this.controller.getPlayDurationMs() : 0L;
    }
    return getPlayerManager().getDuration();
  }

  public long getPlayPositionMs()
  {
    if (this.isLocal)
    {
      ensureController();
      return this.controller != null ? this.controller.getPlayPositionMs() : 0L;
    }
    return getPlayerManager().getPosition();
  }

  public int getPlayStatus()
  {
    if (this.isLocal)
    {
      ensureController();
      return this.controller != null ? this.controller.getPlayStatus() : 0;
    }
    return getPlayerManager().getCurrentState();
  }

  public int getRecordPitch()
  {
    ensureController();
    // Pitch, record status and video size always come from the controller, even in hash mode.
    return this.controller != null ? this.controller.getRecordPitch() : 0;
  }

  public int getRecordStatus()
  {
    ensureController();
    return this.controller != null ? this.controller.getRecordStatus() : 0;
  }

  public int getVideoHeight()
  {
    ensureController();
    return this.controller != null ? this.controller.getVideoHeight() : 0;
  }

  public int getVideoWidth()
  {
    ensureController();
    return this.controller != null ? this.controller.getVideoWidth() : 0;
  }

  public void pausePlay()
  {
    LogUtil.info("PlayerService pausePlay:" + this.isLocal);
    if (this.isLocal)
    {
      ensureController();
      if (this.controller != null)
        this.controller.pausePlay();
    }
    else
    {
      getPlayerManager().pausePlay();
    }
  }

  /**
   * The controller and its reverb are set to null; the next controller-based call builds and
   * registers a new controller through ensureController.
   */
  public void release()
  {
    // Only the controller and reverb are cleared; isLocal and the listener fields keep their
    // values for the next controller.
    if (this.controller != null)
    {
      this.controller.release();
      this.controller = null;
      this.reverb = null;
    }
    // The player manager is released in every case, whichever mode is active.
    getPlayerManager().release();
  }

  public void seekTo(int msec)
  {
    if (this.isLocal)
    {
      ensureController();
      if (this.controller != null)
        this.controller.seekTo(msec);
    }
    else
    {
      getPlayerManager().seekTo(msec);
    }
  }

  public void setPlayVolume(int volume)
    throws RemoteException
  {
    if (this.isLocal)
    {
      ensureController();
      if (this.controller != null)
        this.controller.setPlayVolume(volume);
    }
    else
    {
      getPlayerManager().setVolume(volume);
    }
  }

  public void startPlay()
  {
    LogUtil.info("PlayerService startPlay isLocal:" + this.isLocal);
    // Focus is requested before starting, so the holder of focus on the other side is told to stop
    // first.
    askOtherStop();
    if (this.isLocal)
    {
      ensureController();
      if (this.controller != null)
        this.controller.startPlay();
    }
    else
    {
      // In hash mode playback starts through startPlay2 on the manager.
      getPlayerManager().startPlay2();
    }
  }

  public void stopPlay()
  {
    if (this.isLocal)
    {
      ensureController();
      if (this.controller != null)
        this.controller.stopPlay();
    }
    else
    {
      getPlayerManager().stopPlay();
    }
  }

  public void pauseRecord()
  {
    ensureController();
    if (this.controller != null)
      this.controller.pauseRecord();
  }

  public void resumeRecord()
  {
    ensureController();
    if (this.controller != null)
      this.controller.resumeRecord();
  }

  class AskStopListener
    implements PlaybackFocusListener
  {
    AskStopListener()
    {
    }

    /**
     * Pauses both playback and recording on the controller; hash-mode playback through the manager
     * is not touched here.
     */
    public void onFocusLoss(PlaybackFocusManager pc)
    {
      LogUtil.debug("KTV", "player service askStop");
      if (PlayerService2.this.controller != null)
      {
        PlayerService2.this.controller.pausePlay();
        PlayerService2.this.controller.pauseRecord();
      }
      // The stop listener is told after the pauses, so it sees the controller already paused.
      if (PlayerService2.this.stopListener != null)
        try
        {
          PlayerService2.this.stopListener.onPlayChanged();
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
    }

    public void onFocusGain(PlaybackFocusManager pc)
    {
    }

    public void onFocusAbandon(PlaybackFocusManager pc)
    {
    }
  }

  public void startConvert(String sourcePath, String destPath)
  {
    ensureController();
    if (this.controller != null)
      this.controller.startConvert(sourcePath, destPath);
  }

  public void stopConvert()
  {
    ensureController();
    if (this.controller != null)
      this.controller.stopConvert();
  }

  public float getRecordVolumeRate()
  {
    // Unlike most getters this does not call ensureController, so with no controller it returns
    // 0.0 instead of building one.
    return this.controller != null ? this.controller.getRecordVolumeRate() : 0.0F;
  }

  public float getPlayVolumeRate()
  {
    return this.controller != null ? this.controller.getPlayVolumeRate() : 0.0F;
  }

  public void setRecordVolumeRate(float recordRate, float playRate)
  {
    ensureController();
    if (this.controller != null)
      this.controller.setRecordVolumeRate(recordRate, playRate);
  }

  public void setStopListener(final PlayControlListener listener)
  {
    // In local mode the listener is kept and fired from AskStopListener; in hash mode it is
    // wrapped in a Binder stub whose onAskStop calls onPlayChanged.
    if (this.isLocal)
      this.stopListener = listener;
    else
      getPlayerManager().setPlayControlListener(new AskStopCallback.Stub()
      {
        public void onAskStop() throws RemoteException
        {
          listener.onPlayChanged();
        }
      });
  }

  public void askOtherStop()
  {
    LogUtil.verbose("PlayerService askOtherStop:" + this.isLocal);
    // Focus is requested for the object registered for the active mode: stopRequestListener in
    // local mode, the player manager otherwise.
    if (this.isLocal)
      PlaybackFocusManager.getInstance().requestFocus(this.stopRequestListener);
    else
      PlaybackFocusManager.getInstance().requestFocus(getPlayerManager());
  }

  public void setLocalMode(boolean isLocal)
  {
    // Changes only routing: nothing is stopped, and listeners already set stay where they were
    // sent.
    this.isLocal = isLocal;
  }

  public boolean isLocalMode()
  {
    return this.isLocal;
  }

  public int getBufferSize()
  {
    // Reports the manager's download percent whatever the current mode.
    return getPlayerManager().getDownloadPercent();
  }

  public void clearCache()
  {
    getPlayerManager().retryPlay(-1);
  }

  public void setHeadsetMode(int hasheadset)
  {
    ensureController();
    // Headset mode is passed only to the controller; the player manager is never informed.
    if (this.controller != null)
      this.controller.setHeadsetMode(hasheadset);
  }
}
