package com.zaltatro.ringtone.model;

import android.content.Context;

/**
 * A banner of the ringtone tab: its picture, title and where a click goes (jump type 1 a
 * category's list, 2 a topic, 3 a web page, 4 a download link).
 */
public class Banner {
    private int id;
    private String title;
    private String imageUrl;
    private String bannerUrl;
    private String linkUrl;
    private int jumpType;
    private int targetId;
    private int categoryType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The picture shown in the banner row. */
    public String getImageUrl(Context context) {
        return imageUrl;
    }

    /** The large picture of the page the banner opens; the banner's picture when it has none. */
    public String getBannerUrl(Context context) {
        return bannerUrl != null ? bannerUrl : imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getCategoryType() {
        return categoryType;
    }
}
