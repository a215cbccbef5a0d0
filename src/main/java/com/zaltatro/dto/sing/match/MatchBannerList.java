/*
 * Wraps a list of MatchBanner objects. The list is null until setBannerList runs, and whatever is
 * passed, empty or null, is stored and returned as given.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class MatchBannerList {

    private List<MatchBanner> bannerList;

    public MatchBannerList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<MatchBanner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<MatchBanner> bannerList) {
        this.bannerList = bannerList;
    }
}
