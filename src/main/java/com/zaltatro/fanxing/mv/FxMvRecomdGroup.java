/*
 * Entity wrapping the FxRecomnd list that the recommend tab's handler splits into two-item rows.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class FxMvRecomdGroup implements PtcBaseEntity {

	private List<FxRecomnd> mvList;

	public List<FxRecomnd> getMvList() {
		return mvList;
	}

	public void setMvList(List<FxRecomnd> mvList) {
		this.mvList = mvList;
	}

}
