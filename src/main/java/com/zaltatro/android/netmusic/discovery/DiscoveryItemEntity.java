/*
 * Holds a subscribed discovery item's title, list image, type and ids through setters.
 * SubscribeHelper only checks whether DiscoverySubscribeDao returns one of these, not its
 * contents.
 */
package com.zaltatro.android.netmusic.discovery;

public class DiscoveryItemEntity {
    private String titleName;
    private String listImageUrl;
    private int itemType;
    private int dependId;
    private int dependExtendId;
    /**
     * Has no setter here, so it stays false.
     */
    private boolean checked = false;

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setListImageUrl(String listImageUrl) {
        this.listImageUrl = listImageUrl;
    }

    public void setDependId(int dependId) {
        this.dependId = dependId;
    }

    public void setDependExtendId(int dependExtendId) {
        this.dependExtendId = dependExtendId;
    }

}
