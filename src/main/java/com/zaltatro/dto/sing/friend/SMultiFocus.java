/*
 * Holds the result of focusing several players at once as the list of Integer player ids reported
 * as succeeding; the list is null until setSuccessFocusPlayerIdList is called.
 */
package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SMultiFocus
{
  private List<Integer> successFocusPlayerIdList;
  
  public SMultiFocus()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public List<Integer> getSuccessFocusPlayerIdList()
  {
    return this.successFocusPlayerIdList;
  }
  
  public void setSuccessFocusPlayerIdList(List<Integer> successFocusPlayerIdList)
  {
    this.successFocusPlayerIdList = successFocusPlayerIdList;
  }
}
