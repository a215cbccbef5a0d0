/*
 * Wraps a list of FreeMoney entries; setList keeps the caller's list reference itself, so later
 * changes to that list show through getList.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class FreeMoneyList
{
  private List<FreeMoney> list;
  
  public FreeMoneyList()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public List<FreeMoney> getList()
  {
    return this.list;
  }
  
  public void setList(List<FreeMoney> list)
  {
    this.list = list;
  }
}
