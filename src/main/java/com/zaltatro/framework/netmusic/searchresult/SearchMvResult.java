/*
 * Serializable holder for one page of MV search results: an MV list, the raw SearchItemInfo items,
 * a total count, a search time, and success and no-more flags.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchMvResult
  implements Serializable
{
  private ArrayList<SearchItemInfo> items;
  private ArrayList<com.zaltatro.android.common.entity.MV> mvs;
  private boolean noMore;
  private long searchTime;
  private boolean success;
  /**
   * totalCount is set separately and is not derived from the size of mvs.
   */
  private int totalCount;
  
  public SearchMvResult()
  {
    System.out.println(Hack.class);
    // Both lists start empty and both flags false. totalCount and searchTime stay 0 until they are
    // set.
    this.mvs = new ArrayList(0);
    this.items = new ArrayList();
    this.noMore = false;
    this.success = false;
  }
  
  /**
   * Returns the live list. There is no setter, so items are filled through this reference.
   */
  public ArrayList<SearchItemInfo> getItems()
  {
    return this.items;
  }
  
  public ArrayList<com.zaltatro.android.common.entity.MV> getMvs()
  {
    return this.mvs;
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
  
  public void setMvs(ArrayList<com.zaltatro.android.common.entity.MV> mvs)
  {
    this.mvs = mvs;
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
