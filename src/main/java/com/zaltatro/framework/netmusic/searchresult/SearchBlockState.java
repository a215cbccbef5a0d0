/*
 * Holds a block flag, a hasBlack flag and a type number. Only block can be read back; the other
 * two can only be set.
 */
package com.zaltatro.framework.netmusic.searchresult;

import cn.jiajixin.nuwa.Hack;

public class SearchBlockState
{
  private boolean block;
  private boolean hasBlack;
  private int type;
  
  public SearchBlockState()
  {
    System.out.println(Hack.class);
  }
  
  public boolean isBlock()
  {
    return this.block;
  }
  
  public void setBlock(boolean block)
  {
    this.block = block;
  }
  
  public void setHasBlack(boolean hasBlack)
  {
    this.hasBlack = hasBlack;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
}
