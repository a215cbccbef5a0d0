package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.patch.DebugSwitches.DebugConfig;

/**
 * Holds one int flag; it defaults to 0 until set.
 */
public class SGetFocusStatus
{
  private int isFocus;
  
  public SGetFocusStatus()
  {
    if (DebugConfig.DEBUG) {
      System.out.println(Hack.class);
    }
  }
  
  public int getIsFocus()
  {
    return this.isFocus;
  }
  
  public void setIsFocus(int paramInt)
  {
    this.isFocus = paramInt;
  }
}
