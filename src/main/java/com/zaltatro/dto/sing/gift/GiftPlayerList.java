/*
 * Wraps a list of GiftPlayer entries, stored by reference and returned as is; getList returns null
 * until setList has been called.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class GiftPlayerList
{
  private List<GiftPlayer> list;
  
  public GiftPlayerList()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public List<GiftPlayer> getList()
  {
    return this.list;
  }
  
  public void setList(List<GiftPlayer> list)
  {
    this.list = list;
  }
}
