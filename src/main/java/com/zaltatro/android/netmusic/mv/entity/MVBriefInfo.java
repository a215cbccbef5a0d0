package com.zaltatro.android.netmusic.mv.entity;

import java.util.ArrayList;
import java.util.List;

public class MVBriefInfo {
    private String imageUrl;
    private String title;
    private String subtitle;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
