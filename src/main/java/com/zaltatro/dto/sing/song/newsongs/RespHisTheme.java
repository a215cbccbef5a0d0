/*
 * Response wrapper that carries a list of ThemeInfo entries; the field starts null and the getter
 * hands back the stored list itself, not a copy.
 */
package com.zaltatro.dto.sing.song.newsongs;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class RespHisTheme
{
	private List<ThemeInfo> themeInfo;

	public RespHisTheme() {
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
