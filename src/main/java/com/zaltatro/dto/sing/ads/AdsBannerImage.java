/*
 * Carries one advertising banner: its id, image URL, theme id, a click type code and the URL to
 * follow on a click. Every value is stored and returned exactly as given.
 */
package com.zaltatro.dto.sing.ads;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class AdsBannerImage {
    /**
     * 广告id
     */
    private int bannerId;

    /**
     * 广告图片url
     */
    private String url;

    /**
     * 主题id
     */
    private int themeId;

    /**
     * 点击跳转的类型
     */
    private int gotype;

    /**
     * 点击图片需要跳转的url
     */
    private String goUrl;

    public AdsBannerImage() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getGotype() {
        return gotype;
    }

    /**
     * The click type is an unchecked int and is held apart from goUrl. Nothing here ties a given
     * type to goUrl being set.
     */
    public void setGotype(int gotype) {
        this.gotype = gotype;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
}
