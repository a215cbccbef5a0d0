/*
 * Holds one page of a ringtone listing: plain ringtones, colour ringtones, a status, a total and a
 * nextPage string, with appendRingtones to grow the ringtone list as later pages arrive.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.module.ringtone.model.Ringtone;

import java.util.List;

public class CachedRingtoneResponse {
	private List<Ringtone> ringtones;
	private List<ColorRingtone> colorRingtones;
	private int status;
	private int total;
	private String nextPage;

	public CachedRingtoneResponse() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<Ringtone> getRingtones() {
		return ringtones;
	}

	public void setRingtones(List<Ringtone> mRingtoneList) {
		// Stores the caller's list itself, not a copy, so appendRingtones later changes that same
		// list.
		ringtones = mRingtoneList;
	}

	public List<ColorRingtone> getColorRingtones() {
		return colorRingtones;
	}

	public void setColorRingtones(List<ColorRingtone> mColorRingtoneList) {
		colorRingtones = mColorRingtoneList;
	}

	public void setStatus(int mStatus) {
		status = mStatus;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int mTotal) {
		total = mTotal;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextpage) {
		nextPage = nextpage;
	}

	public void appendRingtones(List<Ringtone> lstNewRings) {
		// Does nothing when either list is null, so an appended page is lost unless setRingtones
		// was called first, and that list must accept addAll.
		if (lstNewRings == null || ringtones == null)
			return;
		ringtones.addAll(lstNewRings);
	}
}
