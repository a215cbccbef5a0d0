/*
 * Holds one row of the mobile-live home list: a list of MobileLive items given at construction,
 * plus a flag that marks the row as a title row. The list accessors are synchronized on the
 * instance, but the public fields and the title accessors are not.
 */
package com.zaltatro.fanxing.mobilelive.square.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 手机直播主页单行实体类。
 */
public class MobileLiveLineEntity  implements PtcBaseEntity{
	public List<MobileLive> mbs;
	public boolean isTitle;
	
	public MobileLiveLineEntity(List<MobileLive> mbs2) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.mbs=mbs2;
	}

	public synchronized List<MobileLive> getMbs() {
		return mbs;
	}

	public synchronized void setMvs(List<MobileLive> mbs2) {
		this.mbs = mbs2;
	}
	
	public boolean isTitle(){
		return isTitle;
	}
	public void setTitle(boolean isTitle){
		this.isTitle=isTitle;
	}

}
