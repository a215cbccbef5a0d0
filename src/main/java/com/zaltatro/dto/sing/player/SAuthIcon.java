/*
 * Holds one String, iconLinks, stored and returned as given. Its format is not parsed here, and it
 * is null until set.
 */
package com.zaltatro.dto.sing.player;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SAuthIcon {
    private String iconLinks;

	{
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
    public String getIconLinks() {
        return iconLinks;
    }

    public void setIconLinks(String iconLinks) {
        this.iconLinks = iconLinks;
    }
}
