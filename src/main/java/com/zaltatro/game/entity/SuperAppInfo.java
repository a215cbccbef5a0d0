/*
 * Bundles the app's own info, an ad, a list of recommended apps and home banner menu info into one
 * object. It only stores and returns the references it is given, so a list passed to
 * setRecommendApps stays shared with the caller.
 */
package com.zaltatro.game.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

/**
 * 超应用信息包括： 应用信息、广告信息、应用推荐、首页应用分类
 * 
 */
public class SuperAppInfo {

	private AppInfo appInfo;
	
	private AdInfo adInfo;
	
	private ArrayList<AppInfo> recommendApps;
	
	private HomeBannerMenuInfo homeBannerMenuInfo;

	public SuperAppInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public HomeBannerMenuInfo getHomeBannerMenuInfo() {
		return homeBannerMenuInfo;
	}

	public void setHomeBannerMenuInfo(HomeBannerMenuInfo mHomeBannerMenuInfo) {
		this.homeBannerMenuInfo = mHomeBannerMenuInfo;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo mAppInfo) {
		this.appInfo = mAppInfo;
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(AdInfo mAdInfo) {
		this.adInfo = mAdInfo;
	}

	public ArrayList<AppInfo> getRecommendApps() {
		return recommendApps;
	}

	public void setRecommendApps(ArrayList<AppInfo> mRecommendApps) {
		this.recommendApps = mRecommendApps;
	}



	/**
	 * The labels use m-prefixed names; each part is rendered through its own toString, and a part
	 * that was never set prints as null.
	 */
	@Override
	public String toString() {
		return "SuperAppInfo [mAppInfo=" + appInfo + ", mAdInfo=" + adInfo
				+ ", mRecommendApps=" + recommendApps
				+ ",mHomeBannerMenuInfo=" +homeBannerMenuInfo+"]";
	}
}
