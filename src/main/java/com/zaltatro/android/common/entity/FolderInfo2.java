package com.zaltatro.android.common.entity;

import java.io.Serializable;

/**
 * A group of local songs as the local lists show it: a folder, singer or album, with its name, path and song count.
 */
public class FolderInfo2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int albumId;
    private String path;
    private long id;
    private String imageUrl;
    private int listId;
    private int listUserId;
    private int matchState;
    private String singerName;
    private int songCount;
    private int type;

    public int getAlbumId() {
        return albumId;
    }

    public String getFolderName() {
        return name;
    }

    public String getFolderPath() {
        return path;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getListId() {
        return listId;
    }

    public int getListUserId() {
        return listUserId;
    }

    public int getMatchState() {
        return matchState;
    }

    public String getMusicName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPathName() {
        return path;
    }

    public String getSingerName() {
        return singerName;
    }

    public int getSongCount() {
        return songCount;
    }

    public String getTitle() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setFolderName(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The album's singer (an album's group is named after its singer too). */
    public void setArtistName(String artistName) {
        this.singerName = artistName;
    }

    public void setMatchState(int matchState) {
        this.matchState = matchState;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
