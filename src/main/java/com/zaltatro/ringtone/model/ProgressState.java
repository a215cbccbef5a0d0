/*
 * Mutable pair of a status code and a progress number; status has both accessors, progress only
 * setProgress.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ProgressState{
	private int status;
	private int progress;

	public ProgressState() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public void setProgress(int mProgress) {
		progress =mProgress;
	}
	public int getStatus() {
		return status ;
	}
	public void setStatus(int mStatus) {
		status = mStatus;
	}
	
}
