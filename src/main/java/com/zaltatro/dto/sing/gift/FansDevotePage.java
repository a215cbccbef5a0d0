/*
 * One page of a fan contribution ranking: a list of FansDevote rows, a SelfDevote for the current
 * user's own standing, and an int total kept apart from the list size; each field is null or 0
 * until set.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class FansDevotePage
{
  private List<FansDevote> list;
  private SelfDevote selfInfo;
  private int total;
  
  public FansDevotePage()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public int getTotal()
  {
    return this.total;
  }
  
  public void setTotal(int total)
  {
    this.total = total;
  }
  
  public List<FansDevote> getList()
  {
    return this.list;
  }
  
  public void setList(List<FansDevote> list)
  {
    this.list = list;
  }
  
  public SelfDevote getSelfInfo()
  {
    return this.selfInfo;
  }
  
  public void setSelfInfo(SelfDevote selfInfo)
  {
    this.selfInfo = selfInfo;
  }
}
