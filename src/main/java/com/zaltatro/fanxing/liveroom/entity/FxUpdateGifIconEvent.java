/*
 * Event carrying the data for a bottom icon entry: a title, the icon URL, the URL to jump to, and
 * whether that target is an H5 page or an app page. Each value is set through its own setter; the
 * direct URL setter is named setmDirectUrl.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

/**
 * 底部图标数据更新
 */
public class FxUpdateGifIconEvent implements BaseEvent {
	private String mUrlTitle;
	
	/**
	 * Defaults to false, so an event built without setH5Flag points at an app page.
	 */
	private boolean mH5Flag;	// true h5	; false app
	
	private String mIconUrl;	//入口url
	
	private String mDirectUrl;	//跳转url

	public FxUpdateGifIconEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String getUrlTitle() {
		return mUrlTitle;
	}

	public void setUrlTitle(String mUrlTitle) {
		this.mUrlTitle = mUrlTitle;
	}

	public boolean isH5Flag() {
		return mH5Flag;
	}

	public void setH5Flag(boolean mH5Flag) {
		this.mH5Flag = mH5Flag;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}

	public String getDirectUrl() {
		return mDirectUrl;
	}

	public void setmDirectUrl(String mDirectUrl) {
		this.mDirectUrl = mDirectUrl;
	}
	
	
}
