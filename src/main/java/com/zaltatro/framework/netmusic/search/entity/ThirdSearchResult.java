package com.zaltatro.framework.netmusic.search.entity;

import java.util.ArrayList;
import java.util.List;

public class ThirdSearchResult {
    private boolean success;
    private String title;
    private String url;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
