/*
 * Holds a report subtype and a local flag; DlnaReportRequest sends them as the stype and islocal
 * parameters.
 */
package com.zaltatro.android.dlna.report.entity;

import cn.jiajixin.nuwa.Hack;

public class ReportEntity {
	private int type;
	private boolean local;

	public ReportEntity(int type, boolean isLocal) {
		System.out.println(Hack.class);
		this.type = type;
		this.local = isLocal;
	}

	public int getType() {
		return this.type;
	}
	
	public boolean isLocal() {
	    return this.local;
	}
}
