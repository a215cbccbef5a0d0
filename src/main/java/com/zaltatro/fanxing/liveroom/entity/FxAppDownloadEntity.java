/*
 * Read-only view of an app download offer: a title, a package version, download and image links,
 * body content and two tip texts, each returned by its own getter. The fields are also public and
 * are never set here, so they stay null or 0 until filled from outside.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class FxAppDownloadEntity implements PtcBaseEntity{
	public String title;
	public int packageVersion;
	public String downloadLink;
	public String content;
	public String imageLink;
	public String jmxzTipText;
	public String fxnyTipText;

	public FxAppDownloadEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public String getContent() {
		return content;
	}

	public int getPackageVersion() {
		return packageVersion;
	}

	public String getImageLink() {
		return imageLink;
	}

	public String getJmxzTipText() {
		return jmxzTipText;
	}

	public String getFxnyTipText() {
		return fxnyTipText;
	}
	
}
