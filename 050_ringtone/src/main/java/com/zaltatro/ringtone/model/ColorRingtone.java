/*
 * A Ringtone that also carries an integer colorType, which is stored and returned as set, with no
 * checks.
 */
package com.zaltatro.ringtone.model;

import com.zaltatro.common.module.ringtone.model.Ringtone;

public class ColorRingtone extends Ringtone {
	private int colorType;

	public int getColorType() {
		return colorType;
	}

	public void setColorType(int colorType) {
		this.colorType = colorType;
	}
	
}
