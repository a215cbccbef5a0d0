package com.zaltatro.android.mymusic.playlist.protocol;

/** A cover the server recommends for a playlist: its id and its picture's address. */
public class RecommendIcon {

    private int recomId;
    private String iconUrl;

    public int getId() {
        return recomId;
    }

    public void setRecomId(int recomId) {
        this.recomId = recomId;
    }

    public String getImageUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
