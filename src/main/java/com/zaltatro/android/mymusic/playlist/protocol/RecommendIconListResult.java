package com.zaltatro.android.mymusic.playlist.protocol;

import java.util.ArrayList;

/** The covers the server recommends for playlists, and whether the request succeeded. */
public class RecommendIconListResult {

    private boolean success;
    private ArrayList<RecommendIcon> icons;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<RecommendIcon> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<RecommendIcon> icons) {
        this.icons = icons;
    }
}
