/*
 * Holds the photoId of a newly added photo as a long, read through getPhotoId; it is 0 until
 * assigned.
 */
package com.zaltatro.fanxing.information.protocol;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SAddPhoto implements PtcBaseEntity {
	public long photoId;

	public SAddPhoto() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getPhotoId() {
		return photoId;
	}
}
