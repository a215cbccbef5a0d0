/*
 * Plain holder that bundles one AppInfo, one AdInfo, two AppInfo lists and a HomeBannerMenuInfo,
 * exposed through getters and setters. It does no parsing and is not Parcelable. The setters store
 * the given list and object references, so later changes the caller makes to those lists show
 * through here.
 */
package com.zaltatro.game.entity;

import java.util.ArrayList;

public class SuperAppInfo {

    private AppInfo appInfo;
    private AdInfo adInfo;
    private ArrayList<AppInfo> recommendApps;
    private ArrayList<AppInfo> rankedApps;
    private HomeBannerMenuInfo homeBannerMenuInfo;

    public ArrayList<AppInfo> getRankedApps() {
		return rankedApps;
	}

	public void setRankedApps(ArrayList<AppInfo> mRankedApps) {
		this.rankedApps = mRankedApps;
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
     * Prints appInfo, adInfo, recommendApps and homeBannerMenuInfo through their own toString.
     * rankedApps is not part of the output.
     */
    @Override
    public String toString() {
        return "SuperAppInfo [mAppInfo=" + appInfo + ", mAdInfo=" + adInfo + ", mRecommendApps=" + recommendApps + ",mHomeBannerMenuInfo=" +homeBannerMenuInfo+
                "]";
    }

}
