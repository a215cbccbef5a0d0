/*
 * Wraps a list of MobileLiveLabel objects that the constructor starts as an empty ArrayList, so
 * getList returns a non-null list unless the public field is later set to null.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class MobileLiveLabelList implements PtcBaseEntity{
	public List<MobileLiveLabel> list;
	public MobileLiveLabelList(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		list= new ArrayList<MobileLiveLabel>();
	}
	public List<MobileLiveLabel> getList(){
		return list;
	}
}
