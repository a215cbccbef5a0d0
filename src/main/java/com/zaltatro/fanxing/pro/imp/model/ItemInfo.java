/*
 * Plain mutable holder for one listed entry: title, cover, description, link, extra text and the
 * level, count and rank numbers; setters overwrite their field without any check, and only title
 * and cover can be read back here.
 */
package com.zaltatro.fanxing.pro.imp.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ItemInfo {
    private String title;

    private String cover;

    private String desc;

    private String url;

    private String extra;

    private int level;

    private int count;

    private int rank;

	/**
	 * Apart from printing the Hack class when SupportConfig.hackEnabled is set, the constructor
	 * does nothing, so strings start null and the ints start at 0.
	 */
	public ItemInfo() {
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
