/*
 * Keeps in memory, for each tempo level, the songs fetched so far and the position last played.
 * The map is static and shared, so cached lists last for the whole process. Pages are appended
 * only in sequence, and saved positions must lie inside the list.
 */
package com.zaltatro.android.netmusic.radio.runner;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RunningSongsCache
{
  private static Map<Integer, BpmSongList> songCache = new HashMap<Integer, BpmSongList>();

  public static BpmSongList getSongList(int bpmLevel) {
    return songCache.get(bpmLevel);
  }

  public static void setLastPlayPosition(int bpm, int position) {
    BpmSongList rs = songCache.get(bpm);
    // Position 0 and out-of-range positions are ignored, and the previously saved position stays.
    if ((rs == null) || (rs.getSongs() == null) || (rs.getSongs().size() <= 0) || 
      (position <= 0) || (position >= rs.getSongs().size())) {
      return;
    }
    rs.setLastPlayPosition(position);
  }

  public static boolean addSongs(int bpmLevel, int offset, List<KGSong> songs) {
    BpmSongList rs = songCache.get(bpmLevel);
    if (rs == null) {
      rs = new BpmSongList(bpmLevel);
      songCache.put(bpmLevel, rs);
    }
    LogUtil.info("RunningSongsCache", "size=" + rs.getSongCount() + "    offset:" + offset);
    boolean isSuccess = false;
    // A page is accepted only if its offset equals the current size. Example: with 20 songs
    // cached, a page for offset 20 is appended, but a repeated page for offset 0 is dropped and
    // false is returned.
    if (rs.getSongCount() == offset) {
      rs.getSongs().addAll(songs);
      isSuccess = true;
    }
    return isSuccess;
  }

  public static class BpmSongList
  {
    private int bpmLevel;
    private boolean loaded = false;
    private List<KGSong> songs;
    private int lastPlayPosition = 0;

    public BpmSongList(int bpmLevel) { this.songs = new ArrayList(); this.bpmLevel = bpmLevel; }

    public int getSongCount() {
      return this.songs != null ? this.songs.size() : 0;
    }
    public List<KGSong> getSongs() {
      return this.songs;
    }
    public int getLastPlayPosition() {
      return this.lastPlayPosition;
    }
    public void setLastPlayPosition(int pos) {
      this.lastPlayPosition = pos;
    }
  }
}
