/*
 * Exposes the KTV player operations as static calls that forward to one of two singletons,
 * NetPlayer or MusicPlayer. The chosen player is held in the shared static player field, and which
 * names the same choice for the KtvServiceUtil calls. setPlaySource switches to the local player
 * and startPlayByHash switches to the net one before passing the argument on, so the source call
 * decides which player every later call reaches. Completion, error and prepared listeners are
 * given to both players. The start-record, stop and convert listener setters reach only the player
 * that is current at the moment of the call, so they belong after the source call.
 */
package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

/**
 * Static entry points that forward each call to the service's players (the works' net player, or
 * the local player once a local file is the source), so callers never hold a service reference.
 */
public class PlayerFacade
{
  /** One player at a time, as the service had: the works' (net) player, or the local recordings' one. */
  private static int which = PlayersManager.PLAYER_TYPE_NET;
  /**
   * Starts as NetPlayer to match which; setLocalMode is the only place that changes either field,
   * and it always sets both together.
   */
  private static KtvServiceBase player = NetPlayer.getInstance();

  public static void setCompletionListener(OnPlayerCompletionListener listener)
  {
    // Given to both players, so this listener still fires after a later setLocalMode switch.
    NetPlayer.getInstance().setCompletionListener(listener);
    MusicPlayer.getInstance().setCompletionListener(listener);
  }

  public static void setErrorListener(OnPlayerErrorListener listener)
  {
    NetPlayer.getInstance().setErrorListener(listener);
    MusicPlayer.getInstance().setErrorListener(listener);
  }

  public static void setPreparedListener(OnPlayerPreparedListener listener)
  {
    NetPlayer.getInstance().setPreparedListener(listener);
    MusicPlayer.getInstance().setPreparedListener(listener);
  }

  public static void setStartRecordListener(OnPlayerStartRecordListener listener)
  {
    // Reaches only the current player; if setLocalMode later switches players, the new player
    // never gets this listener.
    player.setStartRecordListener(listener);
  }

  public static long getPlayDurationMs()
  {
    return player.getPlayDurationMs();
  }

  public static long getPlayPositionMs()
  {
    return player.getPlayPositionMs();
  }

  public static int getPlayDuration()
  {
    return player.getPlayDuration();
  }

  public static int getPlayPosition()
  {
    return player.getPlayPosition();
  }

  public static int getPlayStatus()
  {
    return player.getPlayStatus();
  }

  public static int getRecordPitch()
  {
    return KtvServiceUtil.getRecordPitch(which);
  }

  public static void pausePlay()
  {
    player.pausePlay();
  }

  public static void seekTo(int msec)
  {
    player.seekTo(msec);
  }

  public static void setPlaySource(String path)
  {
    // The mode is switched first so the path goes to MusicPlayer rather than to whichever player
    // was active before.
    setLocalMode(true);
    player.setPlaySource(path);
  }

  public static void startPlayByHash(String musichash)
  {
    setLocalMode(false);
    // The hash goes to NetPlayer through its setPlaySource; nothing here starts playback, which is
    // left to startPlay.
    player.setPlaySource(musichash);
  }

  public static void setPlayVolume(int volume)
  {
    player.setPlayVolume(volume);
  }

  public static void setRecordVolume(int volume)
  {
    player.setRecordVolume(volume);
  }

  public static void startPlay()
  {
    player.startPlay();
  }

  public static void startRecord(String path, int format)
  {
    player.startRecord(path, format);
  }

  public static void startRecordWithAccompaniment(String accompanyPath, String path, int format)
  {
    // Passes 0 for both trailing arguments of startRecordWithAccStartMs.
    player.startRecordWithAccStartMs(accompanyPath, path, format, 0, 0);
  }

  public static void stopPlay()
  {
    player.stopPlay();
  }

  public static void stopRecord()
  {
    player.stopRecord();
  }

  public static void pauseRecord()
  {
    player.pauseRecord();
  }

  public static void resumeRecord()
  {
    player.resumeRecord();
  }

  public static int reverbPreset(int type)
  {
    return player.applyReverbPreset(type);
  }

  public static void setStopListener(final PlayControlListener listener)
  {
    // Wraps the plain listener in a Binder callback stub; each onAskStop becomes a call to
    // onPlayChanged, and any RemoteException it throws propagates to the caller of onAskStop.
    player.setPlayControlProtocolListener(new AskStopCallback.Stub()
    {
      @Override
      public void onAskStop() throws RemoteException
      {
        listener.onPlayChanged();
      }
    });
  }

  public static void setStartConvertListener(OnPlayerStartConvertListener listener)
  {
    player.setStartConvertListener(listener);
  }

  public static void setConvertCompletionListener(OnPlayerConvertCompletionListener listener)
  {
    player.setConvertCompletionListener(listener);
  }

  public static void setPlaybackListener(KtvPlayerBufferListener listener)
  {
    // Set on NetPlayer whatever the current mode, so in local mode this listener gets nothing from
    // MusicPlayer.
    NetPlayer.getInstance().setPlayerBufferListener(listener);
  }

  public static void startConvert(String sourcePath, String destPath)
  {
    player.startConvert(sourcePath, destPath);
  }

  public static void stopConvert()
  {
    player.stopConvert();
  }

  public static float getRecordVolumeRate()
  {
    return player.getRecordVolumeRate();
  }

  public static float getPlayVolumeRate()
  {
    return player.getPlayVolumeRate();
  }

  public static void setRecordVolumeRate(float recordRate, float playRate)
  {
    player.setRecordVolumeRate(recordRate, playRate);
  }

  public static void setVoiceMoveStep(int step)
  {
    player.setVoiceMoveStep(step);
  }

  public static void release()
  {
    // Releases through KtvServiceUtil; player and which keep their values, so the next call still
    // goes to the same singleton.
    KtvServiceUtil.release();
  }

  public static void setLocalMode(boolean isLocal)
  {
    // which selects the player type for KtvServiceUtil calls (getRecordPitch, render), while
    // player receives every direct forward.
    which = isLocal ? PlayersManager.PLAYER_TYPE_LOCAL : PlayersManager.PLAYER_TYPE_NET;
    player = isLocal ? (KtvServiceBase) MusicPlayer.getInstance() : NetPlayer.getInstance();
  }

  public static void render()
  {
    KtvServiceUtil.render(which);
  }

  public static void setHeadsetMode(int hasheadset)
  {
    player.setHeadsetMode(hasheadset);
  }
}
