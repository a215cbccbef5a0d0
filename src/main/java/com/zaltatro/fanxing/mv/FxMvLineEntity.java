/*
 * Carries a list of FxRecomnd items and a title flag as a PtcBaseEntity; both public fields are
 * also reachable through getters and setters.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 每行对象定义
 */
public class FxMvLineEntity implements PtcBaseEntity {
	public List<FxRecomnd> mvs;
	/**
	 * Starts false because the constructor sets only mvs; only setTitle changes it.
	 */
	public boolean isTitle;
	public FxMvLineEntity(List<FxRecomnd> mvs) {
		this.mvs = mvs;
	}
	
	public List<FxRecomnd> getMvs() {
		return mvs;
	}

	public void setMvs(List<FxRecomnd> mvs) {
		this.mvs = mvs;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

}
