/*
 * Fluent builder for share bundles that writes url, title, desc, imgUrl and icon under the keys
 * AbsShare reads back. Each with call overwrites its key and returns the same builder. build
 * returns the live bundle, so later with calls still change it. No type key is set, so WeChat
 * targets treat these bundles as webpages.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 简化参数传递Bundle的创建方式
 * 
 */
public class ShareBundleBuilder {
	private Bundle params;
	
	public static ShareBundleBuilder create() {
		return new ShareBundleBuilder();
	}
	
	public ShareBundleBuilder() {
		super();
		if(SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
		this.params = new Bundle();
	}
	
	public ShareBundleBuilder withUrl(String url) {
		params.putString("url", url);
		return this;
	}
	
	public ShareBundleBuilder withTitle(String title) {
		params.putString("title", title);
		return this;
	}
	
	public ShareBundleBuilder withDesc(String desc) {
		params.putString("desc", desc);
		return this;
	}
	
	public ShareBundleBuilder withImgUrl(String imgUrl) {
		params.putString("imgUrl", imgUrl);
		return this;
	}
	
	public ShareBundleBuilder withIcon(Bitmap icon) {
		params.putParcelable("icon", icon);
		return this;
	}
	
	public Bundle build() {
		return params;
	}
	
	
	

}
