package com.zaltatro.android.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A radio channel (FM): id, name, type, cover, listeners and the songs it plays.
 */
public class Channel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addTime;
    private String audience;
    private String imgUrl;
    private int classId;
    private String className;
    private String fmName;
    private int fmId;
    private int fmType;
    private int heat;
    private String isNew;
    private String offset;
    private int playIndex;
    private String playState;
    private int position;
    private String recordFlag;
    private String singerName;
    private String source;
    private String sourcePath;
    private String status;
    private int type;
    private String category;
    private String description;
    private String extraInfo;
    private String typeName;

    public String getAudience() {
        return audience;
    }

    public String getAudienceCount() {
        return audience;
    }

    public int getAudioIndex() {
        return playIndex;
    }

    public String getCategory() {
        return category;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getCurrentIndex() {
        return playIndex;
    }

    public String getDescription() {
        return description;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getFmId() {
        return fmId;
    }

    public String getFmName() {
        return fmName;
    }

    public int getFmType() {
        return fmType;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return fmName;
    }

    public String getOffset() {
        return offset;
    }

    public String getPlayState() {
        return playState;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public void setBanner(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setCategoryId(int classId) {
        this.classId = classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDisplayName(String fmName) {
        this.fmName = fmName;
    }

    public void setFmId(int fmId) {
        this.fmId = fmId;
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
    }

    public void setFmType(int fmType) {
        this.fmType = fmType;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setName(String fmName) {
        this.fmName = fmName;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRecordFlag(String recordFlag) {
        this.recordFlag = recordFlag;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    private ArrayList<KGSong> songs = new ArrayList<KGSong>();

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public ArrayList<KGSong> getAudios() {
        return songs;
    }

    public void setSongs(ArrayList<KGSong> songs) {
        this.songs = songs;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription(int descriptionResId) {
        this.description = String.valueOf(descriptionResId);
    }

}
