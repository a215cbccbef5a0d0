package com.zaltatro.framework.netmusic.search;

import java.util.ArrayList;
import java.util.List;

public class SearchBarKeywordResult {
    private boolean success;
    private String keyword;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
