/*
 * Holds a single int isFocus value for one focus-status result, 0 until set; SGetBatchFocusStatus
 * carries the many-friend form.
 */
package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SGetFocusStatus
{
  private int isFocus;
  
  public SGetFocusStatus()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public int getIsFocus()
  {
    return this.isFocus;
  }
  
  public void setIsFocus(int isFocus)
  {
    this.isFocus = isFocus;
  }
}
