package com.zaltatro.framework.netmusic.bills.entity;

/**
 * A singer as the similar-singer row shows it: name and the avatar URLs, tried in order.
 */
public class SingerAlbumItem {
    private String name;
    private String primaryImageUrl;
    private String secondaryImageUrl;
    private String tertiaryImageUrl;
    private String fallbackImageUrl;

    public SingerAlbumItem(String name, String primaryImageUrl, String secondaryImageUrl, String tertiaryImageUrl,
            String fallbackImageUrl) {
        this.name = name;
        this.primaryImageUrl = primaryImageUrl;
        this.secondaryImageUrl = secondaryImageUrl;
        this.tertiaryImageUrl = tertiaryImageUrl;
        this.fallbackImageUrl = fallbackImageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryImageUrl() {
        return primaryImageUrl;
    }

    public String getSecondaryImageUrl() {
        return secondaryImageUrl;
    }

    public String getTertiaryImageUrl() {
        return tertiaryImageUrl;
    }

    public String getFallbackImageUrl() {
        return fallbackImageUrl;
    }
}
