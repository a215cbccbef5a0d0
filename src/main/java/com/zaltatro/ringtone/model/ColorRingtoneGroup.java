/*
 * Groups colour ringtones under one title; both public fields start null.
 */
package com.zaltatro.ringtone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class ColorRingtoneGroup {
	public String title;
	public List<ColorRingtone> ringtones;

	public ColorRingtoneGroup() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
