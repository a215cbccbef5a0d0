/*
 * Wraps a list of SelectSongBanner entries. The public field is named banner while its accessors
 * are getBannerList and setBannerList. The list stays null until set.
 */
package com.zaltatro.dto.sing.banner;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SelectSongBannerEntity {
    public List<SelectSongBanner> banner;

    public SelectSongBannerEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public List<SelectSongBanner> getBannerList() {
        return banner;
    }

    public void setBannerList(List<SelectSongBanner> banner) {
        this.banner = banner;
    }
}
