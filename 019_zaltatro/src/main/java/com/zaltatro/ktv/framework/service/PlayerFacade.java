package com.zaltatro.ktv.framework.service;

/**
 * Static entry points that forward each call to KtvServiceUtil, so callers never hold a service
 * reference. The set* listener methods call add* helpers, so their name does not show whether an
 * earlier listener is replaced.
 */
public class PlayerFacade
{
  public static void setCompletionListener(OnPlayerCompletionListener listener)
  {
    KtvServiceUtil.addPlayerCompletionListener(listener);
  }

  public static void setErrorListener(OnPlayerErrorListener listener)
  {
    KtvServiceUtil.addPlayerErrorListener(listener);
  }

  public static void setPreparedListener(OnPlayerPreparedListener listener)
  {
    KtvServiceUtil.addPlayerPreparedListener(listener);
  }

  public static void setStartRecordListener(OnPlayerStartRecordListener listener)
  {
    KtvServiceUtil.addPlayerStartRecordListener(listener);
  }

  /**
   * The Ms getters return milliseconds; getPlayDuration and getPlayPosition beside them are
   * separate calls and may use a coarser unit.
   */
  public static long getPlayDurationMs()
  {
    return KtvServiceUtil.getPlayDurationMs();
  }

  public static long getPlayPositionMs()
  {
    return KtvServiceUtil.getPlayPositionMs();
  }

  public static int getPlayDuration()
  {
    return KtvServiceUtil.getPlayDuration();
  }

  public static int getPlayPosition()
  {
    return KtvServiceUtil.getPlayPosition();
  }

  public static int getPlayStatus()
  {
    return KtvServiceUtil.getPlayStatus();
  }

  public static int getRecordPitch()
  {
    return KtvServiceUtil.getRecordPitch();
  }

  public static void pausePlay()
  {
    KtvServiceUtil.pausePlay();
  }

  /**
   * The position is given in milliseconds.
   */
  public static void seekTo(int msec)
  {
    KtvServiceUtil.seekTo(msec);
  }

  /**
   * Selects a local file as the source; startPlayByHash selects a song by its hash instead.
   */
  public static void setPlaySource(String path)
  {
    KtvServiceUtil.setLocalPlaySource(path);
  }

  /**
   * Despite the name, this only forwards the hash as the network play source; starting playback is
   * left to that call.
   */
  public static void startPlayByHash(String musichash)
  {
    KtvServiceUtil.setNetPlaySource(musichash);
  }

  /**
   * Play volume maps to the accompaniment volume and record volume to the vocal volume.
   */
  public static void setPlayVolume(int volume)
  {
    KtvServiceUtil.setAccompanyVolume(volume);
  }

  public static void setRecordVolume(int volume)
  {
    KtvServiceUtil.setVocalVolume(volume);
  }

  public static void startPlay()
  {
    KtvServiceUtil.startPlay();
  }

  public static void startRecord(String path, int format)
  {
    KtvServiceUtil.startRecord(path, format);
  }

  public static void startRecordWithAccompaniment(String accompanyPath, String path, int format)
  {
    KtvServiceUtil.startRecordWithAccompaniment(accompanyPath, path, format);
  }

  public static void stopPlay()
  {
    KtvServiceUtil.stopPlay();
  }

  public static void stopRecord()
  {
    KtvServiceUtil.stopRecord();
  }

  public static void pauseRecord()
  {
    KtvServiceUtil.pauseRecord();
  }

  public static void resumeRecord()
  {
    KtvServiceUtil.resumeRecord();
  }

  public static int reverbPreset(int type)
  {
    return KtvServiceUtil.reverbPreset(type);
  }

  /**
   * The listener given here is told when playback is stopped or changed by another player.
   */
  public static void setStopListener(PlayControlListener listener)
  {
    KtvServiceUtil.addPlayerListener(listener);
  }

  public static void setStartConvertListener(OnPlayerStartConvertListener listener)
  {
    KtvServiceUtil.addPlayerStartConvertListener(listener);
  }

  public static void setConvertCompletionListener(OnPlayerConvertCompletionListener listener)
  {
    KtvServiceUtil.addPlayerConvertCompletionListener(listener);
  }

  public static void setPlaybackListener(PlaybackListener listener)
  {
    KtvServiceUtil.addPlaybackListener(listener);
  }

  public static void startConvert(String sourcePath, String destPath)
  {
    KtvServiceUtil.convertFile(sourcePath, destPath);
  }

  public static void stopConvert()
  {
    KtvServiceUtil.stopConvert();
  }

  public static float getRecordVolumeRate()
  {
    return KtvServiceUtil.getRecordRate();
  }

  public static float getPlayVolumeRate()
  {
    return KtvServiceUtil.getPlayRate();
  }

  /**
   * Sets the record rate and play rate together in one call.
   */
  public static void setRecordVolumeRate(float recordRate, float playRate)
  {
    KtvServiceUtil.setVolumeRates(recordRate, playRate);
  }

  public static void setVoiceMoveStep(int step)
  {
    KtvServiceUtil.setVoiceMoveStep(step);
  }

  public static void release()
  {
    KtvServiceUtil.release();
  }

  public static void setLocalMode(boolean isLocal)
  {
    KtvServiceUtil.setLocalMode(isLocal);
  }

  public static void render()
  {
    KtvServiceUtil.render();
  }

  /**
   * The headset state is passed on as an int, not a boolean.
   */
  public static void setHeadsetMode(int hasheadset)
  {
    KtvServiceUtil.setHeadsetState(hasheadset);
  }
}
