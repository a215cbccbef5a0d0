package com.zaltatro.android.netmusic.discovery;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryEntity {
    public java.util.ArrayList specialItems;
    public java.util.ArrayList tagItems;
    public String a;
    public int status;
    public int errorCode;
    // TODO a(): similarEmpty = similarItem.a();

    /** Neither playlists nor tags came. */
    public boolean isEmpty() {
        return (specialItems == null || specialItems.isEmpty()) && (tagItems == null || tagItems.isEmpty());
    }

    public static class SpecialItem {
        public String imageUrl;
        public int playCount;
        public int collectCount;
        public String title;
        public String b;
        public String i;
        public String h;
        public String a;
        public String j;
        public String k;
        public int specialId;
        public String specialName;
        public int suid;
        public int totalPlayCount;
        public String img;
        public String nickname;
        public int srid;
        public int songCount;
        public String publishTime;
        public String intro;
        public String author;
    }

    public static class TagItem {
        public String name;
        public String b;
        public String a;
        public int tagId;
        public String tagName;
    }
}
