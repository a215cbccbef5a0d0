/*
 * Reply of ClassifyRequest, carrying three separate Classify lists. Each getter returns its field
 * as is, and isEmpty combines null and size checks over all three lists.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGetClassify implements PtcBaseEntity{
	public List<Classify> handpick;
	public List<Classify> starlevel;
	public List<Classify> showStyle;
	
	public SGetClassify() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<Classify> getHandpickList() {
		return handpick;
	}
	
	public List<Classify> getStarlevelList() {
		return starlevel;
	}
	
	public List<Classify> getShowStyleList() {
		return showStyle;
	}
	
	/**
	 * Returns true only when every list is null or empty. For example, with handpick null,
	 * showStyle empty and starlevel holding one item, the result is false.
	 */
	public boolean isEmpty() {
		if ((getHandpickList() == null || getHandpickList().isEmpty())
				&& (getShowStyleList() == null || getShowStyleList().isEmpty())
				&& (getStarlevelList() == null || getStarlevelList().isEmpty())) {
			return true;
		}
		return false;
	}
	
}
