package com.zaltatro.android.netmusic.discovery;

import java.util.ArrayList;
import java.util.List;

/**
 * The banners of the library's recommend page as the server answers them: each banner's title,
 * picture, type and what it opens (its extra, one class per type).
 */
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
        /** What the banner opens: one of the extras below, by its type; null for none. */
        public Object extra;
        public int id;
        public String statKey;
    }

    /** Type 1: a playlist. */
    public static class SpecialExtra {
        public String title;
        public int listId;
        public int userId;
        public int specialId;
        public int playCount;
        public int collectCount;
    }

    /** Type 2: an album. */
    public static class AlbumExtra {
        public int albumId;
        public String title;
        public String time;
        public String singer;
        public int singerId;
        public String description;
        public String imageUrl;
    }

    /** Type 3: a chart. */
    public static class RankExtra {
        public int id;
        public int type;
        public String name;
        public String listImageUrl;
        public String detailImageUrl;
        public String intro;
    }

    /** Type 4: a web page inside the app. */
    public static class InnerExtra {
        public String url;
    }

    /** Type 5: a radio channel. */
    public static class FmExtra {
        public int id;
        public int type;
    }

    /** Type 6: an MV. */
    public static class MvExtra {
        public String hash;
    }

    /** Type 13: a ringtone topic (type 1) or chart (type 0). */
    public static class BellExtra {
        public int type;
        public String name;
        public int topicId;
        public String bannerUrl;
    }

    /** Type 14: a colour ring list. */
    public static class RingtoneExtra {
        public String name;
        public int id;
    }

    /** Type 15: a live-show room entrance. */
    public static class FanXingRoomExtra {
        public int kanchangId;
        public int params;
    }
}
