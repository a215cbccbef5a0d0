/*
 * Event object that carries one success flag, set once by the constructor.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class MobileliveShareEvent implements PtcBaseEntity {

	public boolean isSucess = false;
	
	public MobileliveShareEvent(boolean isSucess) {
		this.isSucess=isSucess;
	}
	
}
