/*
 * Serializable holder for one page of album search results: a list of SingerAlbum arrays, the raw
 * SearchItemInfo items, a total count, a search time, and success and no-more flags.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAlbumResult
  implements Serializable
{
  private ArrayList<SingerAlbum[]> albums;
  private ArrayList<SearchItemInfo> items;
  private boolean noMore;
  private long searchTime;
  private boolean success;
  private int totalCount;
  
  public SearchAlbumResult()
  {
    System.out.println(Hack.class);
    // Both lists start empty and both flags false, so an untouched result reads as an unsuccessful
    // empty page with count and time at 0.
    this.albums = new ArrayList(0);
    this.items = new ArrayList();
    this.noMore = false;
    this.success = false;
  }
  
  public ArrayList<SingerAlbum[]> getAlbums()
  {
    return this.albums;
  }
  
  /**
   * Returns the live list. There is no setter beside it, so items are added through the returned
   * reference.
   */
  public ArrayList<SearchItemInfo> getItems()
  {
    return this.items;
  }
  
  public long getSearchTime()
  {
    return this.searchTime;
  }
  
  public int getTotalCount()
  {
    return this.totalCount;
  }
  
  public boolean isNoMore()
  {
    return this.noMore;
  }
  
  public boolean isSuccess()
  {
    return this.success;
  }
  
  public void setAlbums(ArrayList<SingerAlbum[]> albums)
  {
    this.albums = albums;
  }
  
  public void setNoMore(boolean noMore)
  {
    this.noMore = noMore;
  }
  
  public void setSearchTime(long searchTime)
  {
    this.searchTime = searchTime;
  }
  
  public void setSuccess(boolean success)
  {
    this.success = success;
  }
  
  public void setTotalCount(int totalCount)
  {
    this.totalCount = totalCount;
  }
}
