package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.hotfix.flag.HotfixFlag;

/**
 * progress can be set but has no getter; only status is readable.
 */
public class ProgressState{
	private int status;
	private int progress;

	public ProgressState() {
		if (HotfixFlag.enabled) {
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
