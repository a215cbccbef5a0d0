/*
 * Holds a list of OpenUser entries for an open invite list together with an int total, both set
 * and read unchanged; total is not tied to the list size, and the list is null until set.
 */
package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetOpenInvitateList
{
  private List<OpenUser> openUser;
  private int total;
  
  public SGetOpenInvitateList()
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
  
  public List<OpenUser> getOpenUser()
  {
    return this.openUser;
  }
  
  public void setOpenUser(List<OpenUser> openUser)
  {
    this.openUser = openUser;
  }
}
