/*
 * Describes one fan's row in a gift ranking: the GiftPlayer, its rank, a preformatted total price
 * string, the id, image and count of a top gift, and whether the current user sent it.
 * FansDevotePage holds a list of these rows, and every value passes through its accessors
 * unchanged.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class FansDevote
{
  private boolean isMySendGift;
  private GiftPlayer player;
  private int rank;
  private int topGiftId;
  private String topGiftImg;
  private int topGiftNum;
  private String totalPriceStr;
  
  public FansDevote()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
    // These assignments repeat the defaults Java already gives the fields, so a fresh row reads
    // rank 0 and not sent by the user.
    this.isMySendGift = false;
    this.rank = 0;
  }
  
  public boolean isMySendGift()
  {
    return this.isMySendGift;
  }
  
  public void setIsMySendGift(boolean isMySendGift)
  {
    this.isMySendGift = isMySendGift;
  }
  
  public int getRank()
  {
    return this.rank;
  }
  
  public void setRank(int rank)
  {
    this.rank = rank;
  }
  
  public GiftPlayer getPlayer()
  {
    return this.player;
  }
  
  public String getTotalPriceStr()
  {
    return this.totalPriceStr;
  }
  
  public void setTotalPriceStr(String totalPriceStr)
  {
    this.totalPriceStr = totalPriceStr;
  }
  
  public void setPlayer(GiftPlayer player)
  {
    this.player = player;
  }
  
  public int getTopGiftId()
  {
    return this.topGiftId;
  }
  
  public void setTopGiftId(int topGiftId)
  {
    this.topGiftId = topGiftId;
  }
  
  public String getTopGiftImg()
  {
    return this.topGiftImg;
  }
  
  public void setTopGiftImg(String topGiftImg)
  {
    this.topGiftImg = topGiftImg;
  }
  
  public int getTopGiftNum()
  {
    return this.topGiftNum;
  }
  
  public void setTopGiftNum(int topGiftNum)
  {
    this.topGiftNum = topGiftNum;
  }
}
