/*
 * Wraps a list of PlayerSendGift entries, kept by reference through setList and returned unchanged
 * by getList; it is null until set.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class PlayerSendList
{
  private List<PlayerSendGift> list;
  
  public PlayerSendList()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public List<PlayerSendGift> getList()
  {
    return this.list;
  }
  
  public void setList(List<PlayerSendGift> list)
  {
    this.list = list;
  }
}
