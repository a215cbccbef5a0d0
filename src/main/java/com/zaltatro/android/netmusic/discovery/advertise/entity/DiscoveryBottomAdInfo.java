/*
 * Holds one discovery ad that DiscoveryBottomAdProtocol parses from the ten keys of a data item.
 * DiscoveryBottomAdPresenter reads subtype to choose the layout and srctype to choose the click
 * action. It reads vadmaster, rowid and title to report an impression.
 */
package com.zaltatro.android.netmusic.discovery.advertise.entity;

public class DiscoveryBottomAdInfo {

    //广告ID，汇报用
    private String vadmaster;
    //图片跳转的类型
    private int srctype;
    //ID
    private int id;
    //文字内容
    private String bannerText;
    //图片显示的类型
    private int subtype;
    //图片URL
    private String banner;
    //链接地址
    private String url;
    //标题
    private String title;
    //logo地址
    private String logo;
    //rowid，汇报用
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

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Filled from the JSON key banner_text.
     */
    public void setBannerText(String banner_text) {
        bannerText = banner_text;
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

    public String getVadmaster() {
        return vadmaster;
    }

    /**
     * In the presenter, 2, 3 and 4 expose url as the link, while 2, 4, 5 and 6 each trigger a
     * click action.
     */
    public int getSrctype() {
        return srctype;
    }

    public String getBannerText() {
        return bannerText;
    }

    /**
     * In the presenter, 1 shows bannerText with the logo, 2 shows bannerText alone and 3 shows the
     * banner image; other values are not displayed.
     */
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
	public String toString()
	{
		return "DiscoveryBottomAdInfo{" +
				"vadmaster='" + vadmaster + '\'' +
				", srctype=" + srctype +
				", id=" + id +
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
