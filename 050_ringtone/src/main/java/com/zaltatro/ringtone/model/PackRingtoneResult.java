/*
 * Holds a list of PackRingtone entries with a status and a total count.
 */
package com.zaltatro.ringtone.model;

import com.zaltatro.common.module.ringtone.model.PackRingtone;

import java.util.List;

public class PackRingtoneResult {
	private List<PackRingtone> packRingtones;
	
	private int status;

	private int total;
	public List<PackRingtone> getPackRingtones() {
		return packRingtones;
	}

	/**
	 * Recomputes total from the list size, or 0 for null. A setTotal call made earlier is
	 * overwritten, and one made later replaces this count.
	 */
	public void setPackRingtones(List<PackRingtone> packRingtoneList) {
		this.packRingtones = packRingtoneList;
		if (packRingtoneList != null) {
			total = packRingtoneList.size();
		} else {
			total = 0;
		}
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
