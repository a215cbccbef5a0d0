/*
 * Holds a list of OpenFocusUserInfo entries with a separate int total; getOpenFocusUserInfoCount
 * reports the size of the list actually held, while total is stored exactly as given.
 */
package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.List;

public class SGetOpenFocusList
{
  private List<OpenFocusUserInfo> openFocusUserInfo;
  private int total;
  
  public SGetOpenFocusList()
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
  
  public List<OpenFocusUserInfo> getOpenFocusUserInfo()
  {
    return this.openFocusUserInfo;
  }
  
  public void setOpenFocusUserInfo(List<OpenFocusUserInfo> openFocusUserInfo)
  {
    this.openFocusUserInfo = openFocusUserInfo;
  }
  
  /**
   * Returns the held list's size, or 0 when ListUtils.isEmpty reports it empty; with three entries
   * it returns 3 whatever total holds.
   */
  public int getOpenFocusUserInfoCount()
  {
    if (ListUtils.isEmpty(this.openFocusUserInfo)) {
      return 0;
    }
    return this.openFocusUserInfo.size();
  }
}
