package com.zaltatro.android.netmusic.mv.entity;

/** One MV of an MV special: its hash, name, singer, picture and text. */
public class MvDetailItem {
    private String hash;
    private String singer;
    private String name;
    private String pic;
    private String description;
    private int bitrate;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBitrate() {
        return bitrate;
    }
}
