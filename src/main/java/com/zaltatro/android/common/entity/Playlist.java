package com.zaltatro.android.common.entity;

import java.io.Serializable;

/**
 * A playlist of the user (my favourites, a list the user made or saved): its row id, cloud list id, owner and song counts.
 */
public class Playlist implements Serializable {

    private static final long serialVersionUID = 1L;

    private int originListId;

    private long createTime;
    private String imagePath;
    private int id;
    private String intro;
    private int listId;
    private int listType;
    private int version;
    private int localVersion;
    private String name;
    private int orid;
    private int listUserId;
    private int ownerListId;
    private String listUserName;
    private int ownerRid;
    private int rid;
    private int serverVersion;
    private int songCount;
    private int sort;
    private int source;
    private int specialId;
    private int sver;
    private int syncFlag;
    private String tags = "";
    private int transStatus;
    private int type;
    private int undownloadCount;
    private int collectType;
    private int createType;
    private int downloadedCount;
    private int editType;
    private int favVersion;
    private int flag;
    private int listSource;
    private long modifyTime;
    private int offlineState;
    private int sourceType;
    private int sourceVersionCode;
    private int status;
    private int syncStatus;

    public int getCloudListId() {
        return listId;
    }

    public int getCollectType() {
        return collectType;
    }

    public int getCreateListId() {
        return ownerListId;
    }

    public int getCreateType() {
        return createType;
    }

    public int getCreateUserId() {
        return listUserId;
    }

    public String getCreatorName() {
        return listUserName;
    }

    public String getDescription() {
        return intro;
    }

    public int getDownloadedCount() {
        return downloadedCount;
    }

    public int getEditType() {
        return editType;
    }

    public int getFavVersion() {
        return favVersion;
    }

    public int getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public int getListId() {
        return listId;
    }

    public int getListSource() {
        return listSource;
    }

    public int getListType() {
        return listType;
    }

    public int getListUserId() {
        return listUserId;
    }

    public String getListUserName() {
        return listUserName;
    }

    public int getListVersion() {
        return version;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getOfflineState() {
        return offlineState;
    }

    public int getOwnerListId() {
        return ownerListId;
    }

    public int getPlaylistId() {
        return listId;
    }

    public int getSongCount() {
        return songCount;
    }

    public int getSource() {
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSourceVersionCode() {
        return sourceVersionCode;
    }

    public int getSpecialId() {
        return specialId;
    }

    public int getStatus() {
        return status;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public String getTags() {
        return tags;
    }

    public int getTransStatus() {
        return transStatus;
    }

    public int getType() {
        return type;
    }

    public int getUndownloadCount() {
        return undownloadCount;
    }

    public String getUserName() {
        return listUserName;
    }

    public int getVersion() {
        return version;
    }

    public int getVersionCode() {
        return version;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIcon(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIconUrl(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setListVersion(int version) {
        this.version = version;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrid(int orid) {
        this.orid = orid;
    }

    public void setOwnerId(int listUserId) {
        this.listUserId = listUserId;
    }

    public void setOwnerListId(int ownerListId) {
        this.ownerListId = ownerListId;
    }

    public void setOwnerName(String listUserName) {
        this.listUserName = listUserName;
    }

    public void setOwnerRid(int ownerRid) {
        this.ownerRid = ownerRid;
    }

    public void setOwnerUid(int listUserId) {
        this.listUserId = listUserId;
    }

    public void setPlaylistId(int listId) {
        this.listId = listId;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public void setSver(int sver) {
        this.sver = sver;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String name) {
        this.name = name;
    }

    public void setTransStatus(int transStatus) {
        this.transStatus = transStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUndownloadCount(int undownloadCount) {
        this.undownloadCount = undownloadCount;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** The cover at the size asked for (the server's {size} placeholder is filled in). */
    public String getImageUrl(int size) {
        return imagePath == null ? null : imagePath.replace("{size}", String.valueOf(size));
    }

    public String getCoverUrl(int size) {
        return getImageUrl(size);
    }

    public String getImagePath(int size) {
        return getImageUrl(size);
    }

    public void setFavVersion(int favVersion) {
        this.favVersion = favVersion;
    }

    public void setOfflineState(int offlineState) {
        this.offlineState = offlineState;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateListId(int value) {
        this.ownerListId = value;
    }

    public void setImageUrl(String value) {
        this.imagePath = value;
    }

    public void setListUserId(int value) {
        this.listUserId = value;
    }

    public void setUserName(String value) {
        this.listUserName = value;
    }


    /** The cloud list this one was saved from. */
    public void setOriginListId(int originListId) {
        this.originListId = originListId;
    }

    public void setSourceListId(int sourceListId) {
        this.originListId = sourceListId;
    }

    public int getOriginListId() {
        return originListId;
    }
}
