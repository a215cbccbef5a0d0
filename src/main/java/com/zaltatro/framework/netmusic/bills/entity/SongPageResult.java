/*
 * Holder for one page of songs: a status flag, a record count, an error string and a KGSong list.
 */
package com.zaltatro.framework.netmusic.bills.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;

public class SongPageResult
{
  String error = null;
  int recordCount = 0;
  /**
   * songs starts null, so getSongs returns null until setSongs is called. error can be set but has
   * no getter here.
   */
  ArrayList<KGSong> songs = null;
  boolean status = false;
  
  public SongPageResult()
  {
    System.out.println(Hack.class);
  }
  
  public int getRecordCount()
  {
    return this.recordCount;
  }
  
  public ArrayList<KGSong> getSongs()
  {
    return this.songs;
  }
  
  public boolean isStatus()
  {
    return this.status;
  }
  
  public void setError(String error)
  {
    this.error = error;
  }
  
  public void setRecordCount(int recordCount)
  {
    this.recordCount = recordCount;
  }
  
  public void setSongs(ArrayList<KGSong> songs)
  {
    this.songs = songs;
  }
  
  public void setStatus(boolean status)
  {
    this.status = status;
  }
}
