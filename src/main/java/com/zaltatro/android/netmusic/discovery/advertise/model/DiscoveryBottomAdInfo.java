/*
 * Holds one bottom discovery ad as parsed from the server's JSON. It has a setter for every field
 * and getters for all fields but vadmaster and adId, and toString prints every field for the log.
 */
package com.zaltatro.android.netmusic.discovery.advertise.model;

public class DiscoveryBottomAdInfo {
    /**
     * Set by the parser but it has no getter, so only toString shows it.
     */
    private String vadmaster;
    private int srctype;
    /**
     * Filled from the JSON key id; it has no getter, and toString prints it under the label id.
     */
    private int adId;
    private String bannerText;
    private String title;
    private int subtype;
    private String banner;
    private String url;
    private String logo;
    private int rowid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVadmaster(String vadmaster) {
        this.vadmaster = vadmaster;
    }

    public void setSrctype(int srctype) {
        this.srctype = srctype;
    }

    public void setAdId(int id) {
        this.adId = id;
    }

    public void setBannerText(String banner_text) {
        this.bannerText = banner_text;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public int getSrctype() {
        return srctype;
    }

    public String getBannerText() {
        return bannerText;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }

    public int getRowid() {
        return rowid;
    }

    @Override
    public String toString() {
        // The field order here differs from the declaration order: title comes after url.
        return "DiscoveryBottomAdInfo{" +
                "vadmaster='" + vadmaster + '\'' +
                ", srctype=" + srctype +
                ", id=" + adId +
                ", bannerText='" + bannerText + '\'' +
                ", subtype=" + subtype +
                ", banner='" + banner + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", logo='" + logo + '\'' +
                ", rowid=" + rowid +
                '}';
    }
}
