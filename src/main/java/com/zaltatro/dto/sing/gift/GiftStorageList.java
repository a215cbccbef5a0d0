/*
 * Holds gift storage entries as a list of GiftStorageEntity under the name giftWarehouseInfo, plus
 * an int total; total is set on its own, is not computed from or checked against the list, and the
 * list is null until set.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class GiftStorageList
{
  private List<GiftStorageEntity> giftWarehouseInfo;
  private int total;
  
  public GiftStorageList()
  {
    if (SupportConfig.hackEnabled) {
      System.out.println(Hack.class);
    }
  }
  
  public List<GiftStorageEntity> getGiftWarehouseInfo()
  {
    return this.giftWarehouseInfo;
  }
  
  public void setGiftWarehouseInfo(List<GiftStorageEntity> giftWarehouseInfo)
  {
    this.giftWarehouseInfo = giftWarehouseInfo;
  }
  
  public int getTotal()
  {
    return this.total;
  }
  
  public void setTotal(int total)
  {
    this.total = total;
  }
}
