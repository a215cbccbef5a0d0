/*
 * Holds two activity entries, each with a half URL, a full URL and a plain URL string.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class RoomHangActEntity implements PtcBaseEntity {

	/**
	 * Act is a non-static inner class, so creating one directly in code needs an enclosing
	 * RoomHangActEntity instance.
	 */
	public class Act implements  PtcBaseEntity{
		public String halfUrl;
		public String fullUrl;
		public String url;
	}
	
	public Act firstAct;
    public Act secondAct;
}
