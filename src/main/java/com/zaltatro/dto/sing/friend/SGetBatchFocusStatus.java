/*
 * Wraps a list of FocusStatusBase entries, each a friend id with its isFocus value, so many
 * statuses travel in one object; the list is null until set.
 */
package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SGetBatchFocusStatus
{
  private List<FocusStatusBase> focusStatusBase;
  
  public SGetBatchFocusStatus()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public List<FocusStatusBase> getFocusStatusBase()
  {
    return this.focusStatusBase;
  }
  
  public void setFocusStatusBase(List<FocusStatusBase> focusStatusBase)
  {
    this.focusStatusBase = focusStatusBase;
  }
}
