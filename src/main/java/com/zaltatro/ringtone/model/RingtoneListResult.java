/*
 * Holds one page of ringtones, plus an optional list of ColorRingtone, the next-page marker, a
 * status and a total. The total is supplied by the caller rather than derived from the lists.
 */
package com.zaltatro.ringtone.model;

import com.zaltatro.common.module.ringtone.model.Ringtone;

import java.util.List;

/**
 * list list页面获取数据
 * 
 *
 */
public class RingtoneListResult {
	/** 铃声列表 */
	private List<Ringtone> ringtones;
	
	private List<ColorRingtone> colorRingtones;
	
	/** 下一页 */
	private String nextPage;

	private int status;
	
	private int total;
	
	public List<Ringtone> getRingtones() {
		return ringtones;
	}

	public void setRingtones(List<Ringtone> ringtoneList) {
		this.ringtones = ringtoneList;
	}

	
	
	public List<ColorRingtone> getColorRingtones() {
		return colorRingtones;
	}

	public void setColorRingtones(List<ColorRingtone> colorRingtones) {
		this.colorRingtones = colorRingtones;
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

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}
	
	/**
	 * Appends a further page in place, and does nothing when either list is null. The list given
	 * to setRingtones must therefore support addAll. total is not updated.
	 */
	public void appendRingtones(List<Ringtone> lstNewRings) {
		
		if(lstNewRings == null)
			return;
		
		if(ringtones == null)
			return;
		
		ringtones.addAll(lstNewRings);
	}
	


	/** How many ringtones this page holds. */
	public int getCount() {
		// Counts only ringtones, not colorRingtones, and so can differ from total.
		return ringtones == null ? 0 : ringtones.size();
	}

	/**
	 * Returns the same list object as getRingtones.
	 */
	public List<Ringtone> getList() {
		return ringtones;
	}
}
