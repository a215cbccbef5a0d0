/*
 * Entity holding one integer praise status, read through the field or the getter.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxMvPraiseStatusModel implements PtcBaseEntity {
	
	public int praiseStatus;
	
	public int getPraiseStatus(){
		return praiseStatus;
	}
	
}
