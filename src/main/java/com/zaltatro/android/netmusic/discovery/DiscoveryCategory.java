/*
 * Models one parsed discovery category: a status, title, type, sort order and a list of content
 * items. Each item can carry an extra payload typed as one of the BaseItem subclasses.
 */
package com.zaltatro.android.netmusic.discovery;

import java.util.List;

public class DiscoveryCategory {
    public int status;
    public String title;
    public List<ContentItem> items;
    public int type;
    public int sortOrder;

    /**
     * Requires status 1 and a non-null item list; an empty list still counts as valid.
     */
    public boolean isValid() {
        return status == 1 && items != null;
    }

    public static class ContentItem {
        public int id;
        public int type;
        public String name;
        public String imageUrl;
        public int count;
        public BaseItem extra;
    }

    /**
     * Empty common type, so ContentItem.extra can hold any of the payload classes below; a reader
     * must check the concrete class to reach its fields.
     */
    public static class BaseItem {

    }

    public static class SongItem extends BaseItem {
        public int type;
        public String title;
        public String subtitle;
        public String imageUrl;
        public int count;
        public String author;
        public int duration;
        public String url;
        public int id;
    }

    public static class DetailItem extends BaseItem {
        public int type;
        public String title;
        public String subtitle;
        public String imageUrl;
        public int count;
        public String url;
        public String desc;
    }

    public static class ActionItem extends BaseItem {
        public int id;
        public int type;
        public String name;
        public String imageUrl;
        public String detailUrl;
        public String link;
    }


    public static class LinkItem extends BaseItem {
        public String text;
    }

    public static class RangeItem extends BaseItem {
        public int start;
        public int end;
    }

    public static class TextItem extends BaseItem {
        public String text;
    }

}
