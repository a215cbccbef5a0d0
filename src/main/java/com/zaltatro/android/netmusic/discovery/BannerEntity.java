package com.zaltatro.android.netmusic.discovery;

import java.util.ArrayList;
import java.util.List;

public class BannerEntity {
    public java.util.ArrayList banners;
    public int errorCode;
    private boolean valid;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public static class BannerItem {
        public String title;
        public int onlineFlag;
        public String imageUrl;
        public int type;
        public String extra;
        public int id;
        public String statKey;
    }
}
