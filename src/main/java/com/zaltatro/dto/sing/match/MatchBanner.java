/*
 * Holds a single banner string that is null until setBanner is called. The getter returns it
 * unchanged, and nothing here checks its form.
 */
package com.zaltatro.dto.sing.match;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class MatchBanner {
    /**
     * banner : 比赛banner地址
     */

    private String banner;

    public MatchBanner() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
