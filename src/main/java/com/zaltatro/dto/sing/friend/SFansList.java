/*
 * Wraps a list of PlayerBase records for a fans list; the field is package-private and stays null
 * until setPlayer is called, so callers must check it before iterating.
 */
package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class SFansList
{
  List<PlayerBase> player;
  
  public SFansList()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public List<PlayerBase> getPlayer()
  {
    return this.player;
  }
  
  public void setPlayer(List<PlayerBase> player)
  {
    this.player = player;
  }
}
