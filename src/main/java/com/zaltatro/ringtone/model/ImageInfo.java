package com.zaltatro.ringtone.model;

import java.io.Serializable;

/** A ringtone's picture and the topic it belongs to, with the topic page's banner pictures. */
public class ImageInfo implements Serializable {
    private String imageUrl;
    private String topicName;
    private String bannerUrl;
    private String defaultBannerUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    /** The banner shown when the topic has none of its own. */
    public String getDefaultBannerUrl() {
        return defaultBannerUrl;
    }
}
