/*
 * Serializable holder for one page of bill search results: a list of BillItem arrays, the raw
 * SearchItemInfo items, a total count, a search time, and success and no-more flags.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.netmusic.bills.classfication.model.BillItem;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchBillsResult
  implements Serializable
{
  private ArrayList<SearchItemInfo> items;
  private ArrayList<BillItem[]> billsList;
  private boolean noMore;
  private long searchTime;
  private boolean success;
  private int totalCount;
  
  /**
   * Both lists start empty and both flags false, so a fresh result reads as an unsuccessful empty
   * page with searchTime and totalCount at 0.
   */
  public SearchBillsResult()
  {
    System.out.println(Hack.class);
    this.billsList = new ArrayList(0);
    this.items = new ArrayList();
    this.noMore = false;
    this.success = false;
  }
  
  /**
   * Returns the live list. There is no setter, so callers fill items through this reference.
   */
  public ArrayList<SearchItemInfo> getItems()
  {
    return this.items;
  }
  
  public ArrayList<BillItem[]> getBillsList()
  {
    return this.billsList;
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
  
  public void setBillsList(ArrayList<BillItem[]> billsList)
  {
    this.billsList = billsList;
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
