/*
 * Chooses and starts the music for a requested tempo during a run, keeping its state in static
 * fields shared by all callers. `playForBpm` checks network conditions in auto mode. It then takes
 * songs from `RunningSongsCache` or fetches a first page through `SongListProtocol`. Next it
 * announces and broadcasts a tempo change, and starts the playlist from where that tempo last
 * stopped. `getSongsForBpm` appends further pages. `retryPlay` asks the playback service to retry
 * the last requested tempo and mode.
 */
package com.zaltatro.android.netmusic.radio.runner;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.radio.protocol.SongListProtocol;
import com.zaltatro.android.netmusic.radio.runner.RunningSongsCache.BpmSongList;
import com.zaltatro.android.netmusic.radio.runner.voice.RunningVoicePlayer;
import com.zaltatro.common.constant.KGIntent;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.List;

public class RunningRadioPlayerHelper
{
  /**
   * Tempo whose playlist is currently loaded; 0 after `reset`, which suppresses the spoken change
   * notice.
   */
  private static int currentBpm;
  private static int requestedBpm;
  private static boolean autoMode;
  /**
   * The two notice flags make the offline and traffic-protection prompts appear once per run,
   * until `reset`.
   */
  private static boolean offlineNoticeShown;
  private static boolean trafficNoticeShown;
  private static int playCount = 0;
  
  public static int getCurrentBpm() {
    return currentBpm;
  }

  private static void setCurrentBpm(int i) {
    currentBpm = i;
  }
  
  public static void setAutoMode(boolean auto) {
    autoMode = auto;
  }
  
  public static void reset() {
    offlineNoticeShown = false;
    trafficNoticeShown = false;
    
    setCurrentBpm(0);
  }
  
  public static int incrementPlayCount() {
    return ++playCount;
  }
  
  public static int getPlayCount() {
    return playCount;
  }
  
  public static void resetPlayCount() {
    playCount = 0;
  }

  /**
   * Records the queue position under the tempo being left, so returning to that tempo can continue
   * after it.
   */
  private static void updateCachePosition()
  {
    if (PlaybackServiceUtil.isRunnerRunning()) {
      int pos = PlaybackServiceUtil.getQueuePosition();
      RunningSongsCache.setLastPlayPosition(currentBpm, pos);
    }
  }

  /**
   * Speaks whether the pace went up or down. Example: 160 to 150 announces slower. Nothing is said
   * when there was no previous tempo or it is unchanged.
   */
  private static void broadcastBpmChange(int newBpm, int prev) {
    if (prev > 0)
      if (newBpm < prev)
        RunningVoicePlayer.playSpeedChange(false, newBpm);
      else if (newBpm > prev)
        RunningVoicePlayer.playSpeedChange(true, newBpm);
  }

  /**
   * Returns false when auto mode is blocked by the network checks. When no songs can be obtained,
   * it returns true only if the previous tempo still has songs and playback is running or
   * buffering.
   */
  public static boolean playForBpm(Context context, int bpm, boolean isAuto)
  {
    LogUtil.info("RunningRadioPlayerHelper", "playRunningSongs:bpm:" + bpm + "   isAuto:" + isAuto);
    requestedBpm = bpm;
    autoMode = isAuto;
    if (!isAuto){
      broadcastBpmChange(bpm, currentBpm);
      // In manual mode the saved value is the bpm the user selected.
      CommonSettings.getInstance().setRunnerBpm(bpm);
    }else {
      // Auto switches are refused while connected but the app is offline, or while traffic
      // protection is on. Manual requests skip both checks.
      if ((NetworkUtils.isNetworkConnected(context)) && (!EnvManager.isOnline())) {
        if (!offlineNoticeShown) {
          Intent intent = new Intent("com.zaltatro.android.action.show_offline_dialog");
          KGCommonApplication.getContext().sendBroadcast(intent);
          RunningVoicePlayer.playOperator();
          offlineNoticeShown = true;
        }
        return false;
      }
      if ((NetworkUtils.isNetworkConnected(context)) && (NetworkUtils.isTrafficProtectionOn(context))) {
        if (!trafficNoticeShown) {
          Intent intent = new Intent("com.zaltatro.android.action.traffic.protection");
          KGCommonApplication.getContext().sendBroadcast(intent);
          RunningVoicePlayer.playOperator();
          trafficNoticeShown = true;
        }
        return false;
      }
    }

    boolean ret = true;
    boolean hasPlayed = false;
    updateCachePosition();
    BpmSongList rs = RunningSongsCache.getSongList(bpm);
    if ((rs != null) && (rs.getSongs() != null) && (rs.getSongs().size() != 0)) {
      hasPlayed = true;
    }
    else {
      rs = new BpmSongList(bpm);
      // The list is new, so the offset is 0 and the network error message appears whenever the
      // fetch yields nothing.
      int offset = rs.getSongCount();
      List<KGSong> songs = fetchSongs(context, bpm, offset, 5);
      if ((songs != null) && (songs.size() != 0))
        RunningSongsCache.addSongs(bpm, offset, songs);
      else if ((songs == null) || (offset == 0))
      {
        KGCommonApplication.showMsg(context.getString(R.string.kg_cloud_network_error));
      }
      rs = RunningSongsCache.getSongList(bpm);
    }

    if ((rs != null) && (rs.getSongs() != null) && (rs.getSongs().size() != 0)) {
      if (RunnerManager.isRunning()) {
        List songs = rs.getSongs();
        LogUtil.info("RunningRadioPlayerHelper", "get running songs size:" + songs.size());

        if (currentBpm != bpm) {
          if (isAuto){
            broadcastBpmChange(bpm, currentBpm);
            //发送广播
            String intentString=KGIntent.ACTION_RUNNER_BPM_CHANGED;
            Intent intent=new Intent(intentString);
            intent.putExtra("musicBpm",bpm);
            context.sendBroadcast(intent);
            LogUtil.info("RunningRadioPlayerHelper", "自动bpm：发送广播："+intentString);
            //记录自动bpm
            CommonSettings.getInstance().setRunnerBpm(bpm);
          }
          currentBpm = bpm;
          KGSong[] songArr = (KGSong[])songs.toArray(new KGSong[songs.size()]);
          int newPosition = rs.getLastPlayPosition();
          // A cached list resumes one past the saved position, capped at its last song. A freshly
          // fetched list starts at 0.
          if ((hasPlayed) && (newPosition < rs.getSongCount() - 1)) {
            newPosition++;
          }
          PlaybackServiceUtil.playChannelMusic(context, songArr, newPosition, -1, -1L, "84");
        } else {
          // Same tempo as already loaded: only resumes playback if it is not playing.
          boolean b = PlaybackServiceUtil.isPlaying();
          if (!b)
            PlaybackServiceUtil.play();
        }
      }
      else {
        LogUtil.d("RunningRadioPlayerHelper", "当前已退出跑步电台，bpm切换失败！");
      }
    } else {
      LogUtil.d("RunningRadioPlayerHelper", "get running songs failed!");
      BpmSongList tr = RunningSongsCache.getSongList(currentBpm);
      ret = (tr != null) && (tr.getSongCount() > 0) && ((PlaybackServiceUtil.isPlaying()) || (PlaybackServiceUtil.isBuffering()));
    }

    return ret;
  }

  /**
   * Fetches the next page, starting after the songs already cached. Returns null when the fetch
   * fails or the cache refuses the page because its size no longer matches the offset.
   */
  public static List<KGSong> getSongsForBpm(Context context, int bpm)
  {
    BpmSongList rs = RunningSongsCache.getSongList(bpm);
    int offset = 0;
    if ((rs != null) && (rs.getSongCount() > 0)) {
      offset = rs.getSongCount();
    }
    List songs = fetchSongs(context, bpm, offset, 5);

    boolean isOk = false;
    if ((songs != null) && (songs.size() > 0))
      isOk = RunningSongsCache.addSongs(bpm, offset, songs);
    if (isOk == false) {
      songs = null;
    }
    return songs;
  }

  /**
   * Asks for 20 songs, and each invalid reply recurses with one less retry. With `maxRetry` 5, the
   * calls run 5, 4, 3, 2, 1, 0, so at most six requests are made before null is returned.
   */
  private static List<KGSong> fetchSongs(Context context, int bpm, int offset, int maxRetry) {
    List result = null;
    SongListProtocol protocol = new SongListProtocol(context);
    SongListProtocol.SongResult re = protocol.requestSongs(bpm, offset, 20);

    if ((re != null) && (re.isValid())) {
      result = re.getSongs();
    }
    else {
      int retry = maxRetry - 1;
      result = null;
      if (maxRetry > 0) {
        result = fetchSongs(context, bpm, offset, retry);
      }
    }

    return result;
  }

  /**
   * Leaves a smoothly playing stream alone, and retries when playback is paused or buffering.
   */
  public static void resumeIfIdle(Context context) {
    if ((PlaybackServiceUtil.isPlaying()) && (!PlaybackServiceUtil.isBuffering()))
      return;
    retryPlay(context);
  }

  public static void retryPlay(Context context) {
    if (RunnerManager.isRunning()) {
      PlaybackServiceUtil.retryPlayRunningSongs(requestedBpm, autoMode, 60000);
      RunningVoicePlayer.playNetworkError(context);
    }
  }
}
