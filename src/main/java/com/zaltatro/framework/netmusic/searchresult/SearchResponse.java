/*
 * Holds a search response's status, error code and message, a prior type, and the list of
 * SearchItemInfo items.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;

public class SearchResponse
{
  private int errcode;
  private String error;
  private ArrayList<SearchItemInfo> items;
  private int priorType;
  private int status;
  
  public SearchResponse()
  {
    System.out.println(Hack.class);
    // items starts empty and has no setter, so it is filled through getItems. Only items and
    // status can be read back.
    this.items = new ArrayList();
  }
  
  public ArrayList<SearchItemInfo> getItems()
  {
    return this.items;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public void setErrcode(int errcode)
  {
    this.errcode = errcode;
  }
  
  public void setError(String error)
  {
    this.error = error;
  }
  
  public void setPriorType(int priorType)
  {
    this.priorType = priorType;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
}
