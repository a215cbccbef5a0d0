/*
 * Describes one banner on a song-selection screen: title, type, theme, entry module, image URL,
 * target, a version range, platform, region and a show flag. Each field is public and also wrapped
 * by a getter and setter, so it can be read or written either way with the same result. The nested
 * BannerType holds the int codes that the type field's comment points to.
 */
package com.zaltatro.dto.sing.banner;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SelectSongBanner {
    /**
     * 标题：
     */
    public String title;
    /**
     * 类型，取值见 BannerType
     */
    public int type;
    /**
     * 主题id
     */
    public String themeType;
    /**
     * 某个入口
     */
    public String moduleId;
    /**
     * 图片根据手机大小发送url
     */
    public String url;
    /**
     * goUrl:作品id
     */
    public String goUrl;

    /**
     * 版本号
     */
    public String version;

    /**
     * 结束版本号
     */
    public String versionEnd;

    /**
     * 所属平台
     */
    public int plathform;

    /**
     * 发布地区
     */
    public int region;

    /**
     * 是否显示
     */
    public boolean isShow;

    public SelectSongBanner() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Holds only the constants 1, 2 and 3. setType does not check that a value is one of them.
     */
    public static class BannerType {
        public static final int TYPE_INNER = 1;
        /**
         * 作品
         */
        public static final int TYPE_SONG = 2;
        /**
         * 专题
         */
        public static final int TYPE_SPECIAL = 3;

        public BannerType() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoUrl() {
        return goUrl;
    }

    /**
     * goUrl is held as a String even though its own comment calls it a work id, so any numeric use
     * needs parsing.
     */
    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * version and versionEnd are both free Strings, and nothing here compares them or checks that
     * the start comes before the end.
     */
    public String getVersionEnd() {
        return versionEnd;
    }

    public void setVersionEnd(String versionEnd) {
        this.versionEnd = versionEnd;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getPlathform() {
        return plathform;
    }

    public void setPlathform(int plathform) {
        this.plathform = plathform;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The getter is isShow() but the setter is setIsShow(). Under JavaBeans naming these map to
     * two different properties, "show" and "isShow", which matters to tools that pair accessors by
     * name.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

}
