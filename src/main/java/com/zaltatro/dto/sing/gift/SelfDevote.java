/*
 * Holds the current user's own standing beside a FansDevotePage list: a GiftPlayer, an int rank
 * and a preformatted total price string, the same fields FansDevote carries minus its top gift and
 * sender flag; rank is 0 and the others null until set.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SelfDevote
{
  private GiftPlayer player;
  private int rank;
  private String totalPriceStr;
  
  public SelfDevote()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public GiftPlayer getPlayer()
  {
    return this.player;
  }
  
  public void setPlayer(GiftPlayer player)
  {
    this.player = player;
  }
  
  public String getTotalPriceStr()
  {
    return this.totalPriceStr;
  }
  
  public void setTotalPriceStr(String totalPriceStr)
  {
    this.totalPriceStr = totalPriceStr;
  }
  
  public int getRank()
  {
    return this.rank;
  }
  
  public void setRank(int rank)
  {
    this.rank = rank;
  }
}
