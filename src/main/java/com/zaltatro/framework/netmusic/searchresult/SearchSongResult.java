/*
 * Serializable result of a song search: status and error fields, success and no-more flags, a
 * search time, the raw SearchItemInfo items and an optional LyricData2 block. LyricData2 in turn
 * holds a total, a timestamp and a list of SongFileInfo entries. Each SongFileInfo describes one
 * audio file by hashes, sizes, bitrate, duration, names and a packed quality value. Both nested
 * classes are inner classes, so every instance keeps a reference to the SearchSongResult that
 * created it.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchSongResult
  implements Serializable
{
  private int errcode;
  private String error;
  private ArrayList<SearchItemInfo> items;
  private LyricData2 lyricData;
  private boolean noMore;
  private long searchTime;
  private boolean success;
  /**
   * status is an int code kept beside the boolean success. The two are set independently, and
   * neither is derived from the other.
   */
  private int status;
  
  public SearchSongResult()
  {
    System.out.println(Hack.class);
    this.noMore = false;
    this.success = false;
    // items starts empty while lyricData stays null until setLyricData is called, so callers must
    // check getLyricData for null.
    this.items = new ArrayList();
  }
  
  public ArrayList<SearchItemInfo> getItems()
  {
    return this.items;
  }
  
  public LyricData2 getLyricData()
  {
    return this.lyricData;
  }
  
  public long getSearchTime()
  {
    return this.searchTime;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public boolean isNoMore()
  {
    return this.noMore;
  }
  
  public boolean isSuccess()
  {
    return this.success;
  }
  
  public void setError(String error)
  {
    this.error = error;
  }
  
  public void setErrcode(int errcode)
  {
    this.errcode = errcode;
  }
  
  public void setLyricData(LyricData2 lyricData)
  {
    this.lyricData = lyricData;
  }
  
  public void setNoMore(boolean noMore)
  {
    this.noMore = noMore;
  }
  
  public void setSearchTime(long searchTime)
  {
    this.searchTime = searchTime;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
  
  public void setSuccess(boolean success)
  {
    this.success = success;
  }
  
  /**
   * As a non-static inner class, this can only be created through an enclosing instance, as
   * outer.new LyricData2(). Serializing it also serializes that outer SearchSongResult.
   */
  public class LyricData2
    implements Serializable
  {
    /**
     * infos starts null and is filled only by setInfos. timestamp has a setter but no reader here.
     */
    private ArrayList<SearchSongResult.SongFileInfo> infos;
    private long timestamp;
    /**
     * total is stored as given and is not checked against the size of infos.
     */
    private int total;
    
    public LyricData2()
    {
      System.out.println(Hack.class);
    }
    
    public ArrayList<SearchSongResult.SongFileInfo> getInfos()
    {
      return this.infos;
    }
    
    public int getTotal()
    {
      return this.total;
    }
    
    public void setInfos(ArrayList<SearchSongResult.SongFileInfo> infos)
    {
      this.infos = infos;
    }
    
    public void setTimestamp(long timestamp)
    {
      this.timestamp = timestamp;
    }
    
    public void setTotal(int total)
    {
      this.total = total;
    }
  }
  
  /**
   * This is also a non-static inner class. It needs an enclosing SearchSongResult to be
   * constructed, and it carries that object along when serialized.
   */
  public class SongFileInfo
    implements Serializable
  {
    /**
     * albumId is a String here, unlike the numeric album id in SingerAlbum.
     */
    private String albumId;
    private int bitrate;
    private long duration;
    /**
     * File sizes are ints, so a size above Integer.MAX_VALUE, about 2 GiB, cannot be held.
     */
    private int fileSize;
    private int fileSize320;
    private String fileName;
    private String extName;
    private String hash;
    private String hash320;
    private String lyric;
    private int m4aFileSize;
    private String mvHash;
    private int ownerCount;
    private int quality;
    private int sqFileSize;
    private String sqHash;
    private String singerName;
    
    public SongFileInfo()
    {
      System.out.println(Hack.class);
    }
    
    public String getAlbumId()
    {
      return this.albumId;
    }
    
    public int getBitrate()
    {
      return this.bitrate;
    }
    
    public long getDuration()
    {
      return this.duration;
    }
    
    public int getFileSize()
    {
      return this.fileSize;
    }
    
    public int getFileSize320()
    {
      return this.fileSize320;
    }
    
    public String getFileName()
    {
      return this.fileName;
    }
    
    public String getExtName()
    {
      return this.extName;
    }
    
    public String getHash()
    {
      return this.hash;
    }
    
    public String getHash320()
    {
      return this.hash320;
    }
    
    public String getLyric()
    {
      return this.lyric;
    }
    
    public int getM4aFileSize()
    {
      return this.m4aFileSize;
    }
    
    public String getMvHash()
    {
      return this.mvHash;
    }
    
    public int getOwnerCount()
    {
      return this.ownerCount;
    }
    
    /**
     * Returns the packed value from setQuality. The parts come back as quality & 0xF, (quality >>
     * 4) & 0xF and quality >> 8.
     */
    public int getQuality()
    {
      return this.quality;
    }
    
    public int getSqFileSize()
    {
      return this.sqFileSize;
    }
    
    public String getSqHash()
    {
      return this.sqHash;
    }
    
    public String getSingerName()
    {
      return this.singerName;
    }
    
    public void setAlbumId(String albumId)
    {
      this.albumId = albumId;
    }
    
    public void setBitrate(int bitrate)
    {
      this.bitrate = bitrate;
    }
    
    public void setDuration(long duration)
    {
      this.duration = duration;
    }
    
    public void setFileSize(int fileSize)
    {
      this.fileSize = fileSize;
    }
    
    public void setFileSize320(int fileSize320)
    {
      this.fileSize320 = fileSize320;
    }
    
    public void setFileName(String fileName)
    {
      this.fileName = fileName;
    }
    
    public void setExtName(String extName)
    {
      this.extName = extName;
    }
    
    public void setHash(String hash)
    {
      this.hash = hash;
    }
    
    public void setHash320(String hash320)
    {
      this.hash320 = hash320;
    }
    
    public void setLyric(String lyric)
    {
      this.lyric = lyric;
    }
    
    public void setM4aFileSize(int m4aFileSize)
    {
      this.m4aFileSize = m4aFileSize;
    }
    
    public void setMvHash(String mvHash)
    {
      this.mvHash = mvHash;
    }
    
    public void setOwnerCount(int ownerCount)
    {
      this.ownerCount = ownerCount;
    }
    
    // packs the three quality flags into bits 0-3, 4-7 and 8 upwards
    public void setQuality(int standard, int high, int superQuality)
    {
      // The parts are added, not ORed, so standard and high must each stay within 0 to 15 to
      // remain separable. For example, standard 1, high 1 and superQuality 1 give 1 + 16 + 256 =
      // 273.
      this.quality = (standard + (high << 4) + (superQuality << 8));
    }
    
    public void setSingerName(String singerName)
    {
      this.singerName = singerName;
    }
    
    public void setSqFileSize(int sqFileSize)
    {
      this.sqFileSize = sqFileSize;
    }
    
    public void setSqHash(String sqHash)
    {
      this.sqHash = sqHash;
    }
  }
}
