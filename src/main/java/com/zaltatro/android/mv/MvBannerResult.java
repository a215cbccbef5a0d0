package com.zaltatro.android.mv;

import java.util.ArrayList;
import java.util.List;

public class MvBannerResult {
    public int errorCode;
    public java.util.ArrayList banners;
    public int status;
    public String errorMessage;
    public int timestamp;
    public ArrayList<MvBannerResult.BannerItem> items;

    /** The parser keeps the answer's status; 1 is the only one it accepts. */
    public boolean isSuccess() {
        return status == 1;
    }

    public void setSuccess(boolean success) {
        this.status = success ? 1 : 0;
    }

    public static class BannerItem {
        public String title;
        public int id;
        public String online;
        public int type;
        public Object extra;
        public String bannerUrl;
        public String label;
    }

    public static class InnerExtra {
        public String url;
    }

    public static class MvExtra {
        public String hash;
        public String name;
        public String imageUrl;
        public String singer;
        public String fileName;
        public String singerName;
        public String imgUrl;
        public String intro;
    }

    public static class SpecialExtra {
        public int vid;
        public int specialId;
    }

    public static class StarExtra {
        public int kanchangId;
        public String kanchangParams;
        public int showId;
    }
}
