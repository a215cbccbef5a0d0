/*
 * Wraps a list of MV entities. The list is created empty in the constructor, and getList returns
 * the same public list, not a copy.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KugouLiveMvListEntity implements PtcBaseEntity {
	
	public  List<KugouliveMvEntity> list;
	
	public KugouLiveMvListEntity(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		list= new ArrayList<KugouliveMvEntity>();
	}
	
	public List<KugouliveMvEntity> getList(){
		return this.list;
	}

}
