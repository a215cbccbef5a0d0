/*
 * Wraps a list of concerts as one entity. The public list starts empty in the constructor, and
 * getList returns that same list, so changes made through it change this object.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;

import java.util.ArrayList;
import java.util.List;

public class KugouLiveConcertList implements PtcBaseEntity {
    
  public List<KugouLiveConcert> list;
  
  public KugouLiveConcertList(){
	 if (SupportConfig.hackEnabled) {
		 System.out.println(Hack.class);
	 }
	 list = new ArrayList<KugouLiveConcert>();
  }
  
  public List<KugouLiveConcert> getList(){
	  return this.list;
  }
  
}
