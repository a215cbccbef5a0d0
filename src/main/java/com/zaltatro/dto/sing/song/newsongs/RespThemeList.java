/*
 * Same shape as RespHisTheme: one ThemeInfo list field that starts null and is exposed by
 * reference through its getter and setter.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class RespThemeList
{
	private List<ThemeInfo> themeInfo;

	public RespThemeList() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<ThemeInfo> getThemeInfo() {
		return themeInfo;
	}

	public void setThemeInfo(List<ThemeInfo> themeInfo) {
		this.themeInfo = themeInfo;
	}
	
}
