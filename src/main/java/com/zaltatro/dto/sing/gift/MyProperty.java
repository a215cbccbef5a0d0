/*
 * Holds one long value, totalKb, which is 0 until set; the long type keeps values above the int
 * limit of 2147483647 intact.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class MyProperty
{
  private long totalKb;
  
  public MyProperty()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public long getTotalKb()
  {
    return this.totalKb;
  }
  
  public void setTotalKb(long totalKb)
  {
    this.totalKb = totalKb;
  }
}
