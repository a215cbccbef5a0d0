/*
 * Wraps a list of FreeGiftNum entries with plain get and set; setList keeps the caller's list
 * reference rather than a copy, and the list is null until set.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class FreeGiftNumList
{
  private List<FreeGiftNum> list;
  
  public FreeGiftNumList()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public List<FreeGiftNum> getList()
  {
    return this.list;
  }
  
  public void setList(List<FreeGiftNum> list)
  {
    this.list = list;
  }
}
