/*
 * Carries a focus list of PlayerBase records with a separate int count; count is stored on its own
 * and is never derived from or checked against the list size.
 */
package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class SFocusList
{
  private int count;
  private List<PlayerBase> player;
  
  public SFocusList()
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
  
  public void setCount(int count)
  {
    this.count = count;
  }
  
  public int getCount()
  {
    return this.count;
  }
}
