/*
 * Pairs an open name string with a PlayerBase record for one entry of an open focus list;
 * SGetOpenFocusList holds a list of these, and both fields are null until set.
 */
package com.zaltatro.dto.sing.friend;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpenFocusUserInfo
{
  private String openName;
  private PlayerBase playerBase;
  
  public OpenFocusUserInfo()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public PlayerBase getPlayerBase()
  {
    return this.playerBase;
  }
  
  public void setPlayerBase(PlayerBase playerBase)
  {
    this.playerBase = playerBase;
  }
  
  public String getOpenName()
  {
    return this.openName;
  }
  
  public void setOpenName(String openName)
  {
    this.openName = openName;
  }
}
